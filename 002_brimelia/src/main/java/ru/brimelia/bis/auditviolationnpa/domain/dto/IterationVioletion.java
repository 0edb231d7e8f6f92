/*
 * Mutable holder that bundles the working data for one map entry: the entry of structure rows
 * grouped under a Long key, two lists of link rows, a map of ViolationTreeData by Long and a list
 * of NVA_SPR_AUD_NPA. The constructor and setters store the given references without copying them.
 * Changes a caller makes to those lists or that map therefore show through the getters, and the
 * reverse also holds.
 */
package ru.brimelia.bis.auditviolationnpa.domain.dto;

import java.util.List;
import java.util.Map;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPA;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure;

public class IterationVioletion {
    /**
     * Holds the key together with its group of structure rows, so a single field carries both.
     */
    private Map.Entry<Long, List<NVA_SPR_FKAU_ViolationNPAStructure>> entry;
    private List<NVA_SPR_FKAU_ViolationNPA> links;
    /**
     * Same element type as links, held as a separate list from it.
     */
    private List<NVA_SPR_FKAU_ViolationNPA> used;
    private Map<Long, ViolationTreeData> vdatas;
    private List<NVA_SPR_AUD_NPA> delNpas;

    /**
     * Every field is set from its argument as given, and null is accepted.
     */
    public IterationVioletion(Map.Entry<Long, List<NVA_SPR_FKAU_ViolationNPAStructure>> entry, List<NVA_SPR_FKAU_ViolationNPA> links, List<NVA_SPR_FKAU_ViolationNPA> used, Map<Long, ViolationTreeData> vdatas, List<NVA_SPR_AUD_NPA> delNpas) {
        this.entry = entry;
        this.links = links;
        this.used = used;
        this.vdatas = vdatas;
        this.delNpas = delNpas;
    }

    public Map.Entry<Long, List<NVA_SPR_FKAU_ViolationNPAStructure>> getEntry() {
        return entry;
    }

    public void setEntry(Map.Entry<Long, List<NVA_SPR_FKAU_ViolationNPAStructure>> entry) {
        this.entry = entry;
    }

    public List<NVA_SPR_FKAU_ViolationNPA> getLinks() {
        return links;
    }

    public void setLinks(List<NVA_SPR_FKAU_ViolationNPA> links) {
        this.links = links;
    }

    public List<NVA_SPR_FKAU_ViolationNPA> getUsed() {
        return used;
    }

    public void setUsed(List<NVA_SPR_FKAU_ViolationNPA> used) {
        this.used = used;
    }

    public Map<Long, ViolationTreeData> getVdatas() {
        return vdatas;
    }

    public void setVdatas(Map<Long, ViolationTreeData> vdatas) {
        this.vdatas = vdatas;
    }

    public List<NVA_SPR_AUD_NPA> getDelNpas() {
        return delNpas;
    }

    public void setDelNpas(List<NVA_SPR_AUD_NPA> delNpas) {
        this.delNpas = delNpas;
    }
}

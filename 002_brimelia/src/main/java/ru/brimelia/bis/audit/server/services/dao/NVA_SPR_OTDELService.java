/*
 * Serves NVA_SPR_OTDEL records through the shared base service for authenticated callers, in a
 * jpaTransactionManager transaction. It reorders the base findAll result by a numeric key built
 * from the department code and the entry's own code. getOtdelsByDep starts from that sorted list
 * and keeps only the entries belonging to one department.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_OTDEL;

@Service
@Transactional(value =  "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_OTDELService extends NVA_SPR_BaseService<NVA_SPR_OTDEL> {

    private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_OTDELService.class);

    @Override
    public NVA_SPR_OTDEL persist(NVA_SPR_OTDEL edit) {
        return super.persist(edit);
    }

    public NVA_SPR_OTDEL create() {
        return super.create(new NVA_SPR_OTDEL());
    }

    @Override
    public List<NVA_SPR_OTDEL> findAll() {
        List<NVA_SPR_OTDEL> lst = super.findAll();
        if (lst != null) {
            // The key is the department code followed by the entry's code, parsed as an int:
            // department "01" and code "02" give "0102", so 102. A non-numeric code, or a key
            // beyond the int range, throws NumberFormatException and fails the whole call.
            lst = lst.stream().sorted(new Comparator<NVA_SPR_OTDEL>() {
                @Override
                public int compare(NVA_SPR_OTDEL o1, NVA_SPR_OTDEL o2) {
                    return Integer.compare(
                            Integer.parseInt(o1.getDep().getCode() + o1.getCode()),
                            Integer.parseInt(o2.getDep().getCode() + o2.getCode())
                    );
                }
            })
            .map(r -> r).collect(Collectors.toList());
        }
        return lst;
    }


    public List<NVA_SPR_OTDEL> getOtdelsByDep(NVA_SPR_Departments dep) {
        List<NVA_SPR_OTDEL> elems = this.findAll();
        if (dep != null) {
        // Matching uses reference identity, so only entries that hold that very department
        // instance pass; a null dep returns the full sorted list.
        elems = elems.stream().filter(field -> field.getDep() == dep).map(field -> field).collect(Collectors.toList()); }
        return elems;
    }

}

/*
 * Rewrites stored violation text for parts of a legal act's structure. It loads the act's link
 * tree from ViolationListNpaService and walks it depth-first to collect nodes whose norm id equals
 * a structure id and that have no begin date. It then sends each node's full link text, with
 * semicolons turned into spaces, to SprViolationsService for a database update.
 */
package ru.brimelia.bis.npa.services.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.domain.dto.NPA_AUD_Structure;
import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.violation.list.dto.NpaLinkInfo;
import ru.brimelia.bis.audit.violation.list.services.dao.SprViolationsService;
import ru.brimelia.bis.audit.violation.list.services.dto.ViolationListNpaService;

@Service
public class ViolationNPAService {

	@Inject
	FZDocumentService fzDocumentService;

	@Inject
	SprViolationsService sprViolationsService;

	@Inject
	ViolationListNpaService violationListNpaService;

	/**
	 * Works on one revision; several matching nodes give several update calls, all keyed by the
	 * structure id, in tree order. Optional.of requires idRev to be non-null.
	 */
	public void upadateTextViolNpaStruct(final Long idNpa, final Long idRev, final NPA_AUD_Structure str){

		List<NpaLinkInfo> linkInfos = violationListNpaService.getNpaStructure(idNpa, Optional.of(idRev));
		List<NpaLinkInfo> filterList = new ArrayList<NpaLinkInfo>();

		recursiveParsing(linkInfos, filterList, str.getId());

		if (filterList.size() > 0) {
			for(NpaLinkInfo n : filterList){
				String fullName = n.getLinkFull();
				// Semicolons become spaces, so "a;b" is passed on as "a b".
				fullName = fullName.replace(';', ' ');

				//apply to database update
				sprViolationsService.updateTextViolationNpaStruct(fullName, str.getId());
			}
        }
	}
	
	/**
	 * Repeats the filtering for every revision of the act, so an act with no revisions causes no
	 * updates; here each update is keyed by the revision id, not the structure id.
	 */
	public void updateTextAllViolNpaStruct(final Long idNpa, final String idStruct){
		List<NVA_SPR_AUD_NPA_Revision> listRev = fzDocumentService.findRevisionByNpa(idNpa);
		for(NVA_SPR_AUD_NPA_Revision r : listRev){
			List<NpaLinkInfo> filterList = recursiveFiltering(idNpa, r.getId(), idStruct);
			if (filterList.size() > 0) {
				for(NpaLinkInfo n : filterList){
					String fullName = n.getLinkFull();
					fullName = fullName.replace(';', ' ');

					//apply to database update
					sprViolationsService.updateAllTextViolNpaStruct(fullName, r.getId());
				}
	        }
		}
	}
	
	private List<NpaLinkInfo> recursiveFiltering(final Long idNpa, final Long idRev, final String idStruct){
		List<NpaLinkInfo> linkInfos = violationListNpaService.getNpaStructure(idNpa, Optional.of(idRev));
		List<NpaLinkInfo> filterList = new ArrayList<NpaLinkInfo>();

		recursiveParsing(linkInfos, filterList, idStruct);
		return filterList;
	}

	/**
	 * Pre-order walk: a node is tested before its children, and children are searched even when
	 * the parent matched, so nested matches are all added in tree order. idStruct and every
	 * children list must be non-null.
	 */
	private void recursiveParsing(List<NpaLinkInfo> list, List<NpaLinkInfo> filter, final String idStruct){

		for (NpaLinkInfo nli : list){
			if (idStruct.equals(nli.getIdNormaNpa())) {
				// Matches that have a begin date are skipped, but their subtrees are still
				// searched.
				if (nli.getDateBegin() == null) filter.add(nli);
			}
			if (nli.getChildren().size() > 0) recursiveParsing(nli.getChildren(), filter, idStruct);
		}
	}

}

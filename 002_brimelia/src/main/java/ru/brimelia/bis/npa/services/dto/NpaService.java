/*
 * Builds the list of NPA documents offered for copying. For each document it records whether the
 * document's id is among those with filled text. It also derives comment strings and a link state
 * from the document's relations to other documents and to revisions. The document and revision
 * lists are loaded once per call and scanned in memory. Document type names are put into the
 * accusative case with a Declension instance created when the class loads.
 */
package ru.brimelia.bis.npa.services.dto;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Service;

import ru.bridetra.russian.Case;
import ru.bridetra.russian.Declension;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_RevisionService;
import ru.brimelia.bis.npa.domain.dto.doca.NPA_AUD_ForCopy;
import ru.brimelia.bis.npa.services.dao.FZDocumentCopyService;

/**
 * Сервис для работы с нпа
 */
@Service
public class NpaService {

	private static final Declension DECLENSION;
	
	static {
		// A failure here is rethrown as IllegalStateException, so class initialization fails and
		// the service cannot be used.
		try {
			DECLENSION=new Declension();
		}catch(Exception e) {
			throw new IllegalStateException("Не удалось создать экземпляр класса \"Declension\"", e);
		}
		
	}

	/** формат даты документа */
	private static final DateTimeFormatter RU_FORMATTER=DateTimeFormatter.ofPattern("dd.MM.yy");
	
	@Inject
	FZDocumentCopyService fzDocumentCopyService;
	@Inject
	NVA_SPR_AUD_RevisionService revisionService;

	/**
	 * найти список всех нпа для переноса данных
	 */
	public List<NPA_AUD_ForCopy> findListAllNpa() {
		// Every document scans these three lists, so the work grows with the number of documents
		// times the list sizes.
		List<NVA_SPR_AUD_NPA> npas = fzDocumentCopyService.findAllNpa();
		List<Long> idsNpaUsed = fzDocumentCopyService.findNpaIdFilled();
		List<NVA_SPR_AUD_NPA_Revision> revs=revisionService.findAll();

		List<NPA_AUD_ForCopy> res = new ArrayList<>(npas.size());
		for (NVA_SPR_AUD_NPA nn : npas) {
			boolean hasText = idsNpaUsed.contains(nn.getId());
			// The left part holds the comment lines and the right part holds the link state.
			Pair<List<String>, NPA_AUD_ForCopy.NpaLinkState> p=createComment(nn, npas, revs);
			res.add(new NPA_AUD_ForCopy(nn, hasText, p.getLeft(), p.getRight()));
		}
		return res;
	}	

	 
	private static String getDocTypeName(NVA_SPR_AUD_NPA npa) {
		return npa.getType().getName().toLowerCase();
	}

	/**
	 * создание комментария о связях НПА (утверждает, отменяет, изменяет другой документ)
	 */
	private Pair<List<String>,NPA_AUD_ForCopy.NpaLinkState> createComment(NVA_SPR_AUD_NPA npa, List<NVA_SPR_AUD_NPA> npas, List<NVA_SPR_AUD_NPA_Revision> revs) {
		// The checks run ratifying, annulling, changing in that order, and each match overwrites
		// st. So the last match wins: a document that ratifies and also changes another ends as
		// CHANGING, while both comments are kept.
		NPA_AUD_ForCopy.NpaLinkState st=NPA_AUD_ForCopy.NpaLinkState.NONE;
		List<String> res=new ArrayList<>();
		// The first document whose parent id equals this one's id is the one it ratifies; with a
		// null id, a document with a null parent matches.
		Optional<NVA_SPR_AUD_NPA> rat=npas.stream().filter(n->longcompare(npa.getId(), n.getIdParent())).findFirst();
		if(rat.isPresent()) {
			String str=String.format("утверждает %s '%s'", DECLENSION.parse(getDocTypeName(rat.get())).getForm(Case.Acc, false),  rat.get().getName()); 
			res.add(str);
			st=NPA_AUD_ForCopy.NpaLinkState.RATIFYING;
		}

		Optional<NVA_SPR_AUD_NPA> ref=npas.stream().filter(n->longcompare(npa.getId(), n.getIdAnnulingNPA())).findFirst();
		if(ref.isPresent()) {
			String str=String.format("отменяет %s '%s'", DECLENSION.parse(getDocTypeName(ref.get())).getForm(Case.Acc, false),  ref.get().getName());
			res.add(str);
			st=NPA_AUD_ForCopy.NpaLinkState.ANNULING;
		}

		// A revision whose revision id is this document marks it as the changing act, and that
		// revision's Id_NPA names the changed document.
		Optional<NVA_SPR_AUD_NPA_Revision> rev=revs.stream().filter(rr->longcompare(rr.getId_NPA_Revision(), npa.getId())).findFirst();
		if(rev.isPresent()) {
			Optional<NVA_SPR_AUD_NPA> main=npas.stream().filter(nn->longcompare(rev.get().getId_NPA(), nn.getId())).findFirst();
			// If the changed document is not in the list, no comment is added and the state is
			// left as set above.
			if(main.isPresent()) {
				NVA_SPR_AUD_NPA nmain=main.get();
				String str=null;
				// Date and number identify the changed document only when both are present;
				// otherwise its name is quoted.
				if(nmain.getDate()!=null && nmain.getNumber()!=null) {
					str=String.format("изменяет %s от %s №%s (вводит ред. от %s)", 
						DECLENSION.parse(nmain.getType().getName().toLowerCase()).getForm(Case.Acc, false),
						nmain.getDate().format(RU_FORMATTER),
						nmain.getNumber(),
						rev.get().getDtRev().format(RU_FORMATTER)
					);					
				}else {
					str=String.format("изменяет %s '%s' (вводит ред. от %s)", 
						DECLENSION.parse(nmain.getType().getName().toLowerCase()).getForm(Case.Acc, false),
						nmain.getName(),				
						rev.get().getDtRev().format(RU_FORMATTER)
					);
				}
				res.add(str);
				st=NPA_AUD_ForCopy.NpaLinkState.CHANGING;
			}
		}		

		return Pair.of(res, st);
	}

	/**
	 * Null-tolerant equality: two nulls count as equal, and exactly one null never matches.
	 */
	private static boolean longcompare(Long l1, Long l2) {
		if(l1==null && l2==null) {
			return true;
		}else if(l1==null || l2==null) {
			return false;
		}else {
			return Long.compare(l1, l2)==0;
		}
	}

}

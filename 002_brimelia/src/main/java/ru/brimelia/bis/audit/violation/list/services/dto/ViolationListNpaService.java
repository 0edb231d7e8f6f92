/*
 * Builds and edits the links between a violation and NPA records, their revisions and their
 * structure elements. getViolationNpa turns stored link rows into a tree of NpaInfo nodes, with
 * revisions as children of an NPA node, and NpaLinkInfo element subtrees. Two per-call HashMaps
 * deduplicate those nodes: NPA and revision nodes under "doc_..." keys, and element nodes under
 * "link_..." keys. getNpa, getNpaStructure and getNpaAll build views straight from the reference
 * data. saveViolationNpa, the three delete methods and autoCreateLinkByGroupFromAnaliz write rows,
 * and deletes only set a deleted flag with modify date and user. Instance state is limited to
 * injected services and the formatter, so each call starts with empty maps.
 */
package ru.brimelia.bis.audit.violation.list.services.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import ru.bridetra.russian.Case;
import ru.bridetra.russian.Declension;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Organization;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Organization_REF_NPA;
import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_OrganizationService;
import ru.brimelia.bis.audit.violation.list.domain.NpaStructureInfo;
import ru.brimelia.bis.audit.violation.list.domain.SPR_Violation;
import ru.brimelia.bis.audit.violation.list.dto.NpaInfo;
import ru.brimelia.bis.audit.violation.list.dto.NpaLinkInfo;
import ru.brimelia.bis.audit.violation.list.services.dao.SprViolationsService;
import ru.brimelia.bis.audit.violation.list.services.dao.ViolationNpaService;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPA;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure;
import ru.brimelia.bis.auditviolationnpa.domain.dao.ListNotActual;
import ru.brimelia.bis.auditviolationnpa.domain.dao.UniqueRealStructureElement;
import ru.brimelia.bis.auditviolationnpa.domain.dao.UniqueStructureElement;
import ru.brimelia.bis.auditviolationnpa.services.dao.ListNotActualService;
import ru.brimelia.bis.auditviolationnpa.services.dao.UniqueStructureService;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserService;

@Service
public class ViolationListNpaService {
		
	/**
	 * Shared by every instance and call; it puts organization short names into the Case.Gen form
	 * before they are joined into the sourceNpa text.
	 */
	private final static Declension DECLENSION;
	static {
	    try {
	    	// The constructor is wrapped in a static block because it is allowed to throw, and a
	    	// field initializer cannot catch that.
	    	DECLENSION = new Declension();
	    } catch (Exception e) {
	        // Throwing here fails class initialization, so the service cannot be loaded at all
	        // rather than running without declension.
	        throw new IllegalStateException("Не удалось создать экземпляр класса \"Declension\"", e);
	    }
	}
	
	@Inject
	UserService userService;
	
	@Inject
	FZDocumentService serviceFZ;

	@Inject
	NVA_SPR_AUD_OrganizationService serviceNpaOrg;
	
	@Inject
	SprViolationsService serviceSprViolation;
	
	@Inject
	ListNotActualService serviceViolationNpaNotActual;

	@Inject
	UniqueStructureService serviceUniqueStructure;
	
	@Inject
	ViolationNpaService serviceViolationNpa;
	
	/**
	 * Used only for the "<type> от <date> N <number> [<name>]" revision captions;
	 * DateTimeFormatter is immutable and can be shared between threads.
	 */
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	/**
	 * Returns root NPA nodes for one violation, each with revision children, element-link
	 * subtrees, not-actual links and a revisionNotLink list of revisions that have no link at all.
	 */
	public List<NpaInfo> getViolationNpa(Long idViolation){
		List<NpaInfo> result = new ArrayList<>();			

		SPR_Violation violation = serviceSprViolation.getById(idViolation);
		if (violation==null) {
			// An unknown violation gives an empty list, never null.
			return result;
		}
		
		List<NVA_SPR_FKAU_ViolationNPA> arrNpa = serviceSprViolation.getViolationNpa(idViolation);
		HashMap<String, NpaInfo> map = new HashMap<String, NpaInfo>();
		HashMap<String, NpaLinkInfo> mapLink = new HashMap<String, NpaLinkInfo>();
		
		for (NVA_SPR_FKAU_ViolationNPA itemNpa : arrNpa) {
			// Rows without an NPA id cannot be resolved or keyed, so they contribute nothing to
			// the tree.
			if (itemNpa.getIdSource()==null) {
				continue; //Пропускаем записи в ViolationNPA, где нет НПА
			}
						
			// If the same NPA id comes from another row, addNpaToTree returns the node already
			// stored under "doc_<id>", so all rows for one NPA share one node.
			NpaInfo npa = addNpaToTree(itemNpa.getIdSource(), map, true);
			// The NPA is missing from the reference data, so a placeholder is built from the
			// caption, number and date stored on the link row itself.
			if (npa == null) {
				//NVA_SPR_AUD_Npa не найдена в справочнике
				npa = new NpaInfo();
				npa.setNameNpa(itemNpa.getCaption());
				npa.setNumNpa(itemNpa.getNumber());
				npa.setDateNpa(itemNpa.getDate());
				npa.setTypeNpa("(!) НПА не найден в справочнике. ");
								
				String key = "doc_" + itemNpa.getIdSource();
				// The first placeholder for an id wins; later rows for the same missing id keep
				// their own node outside the map.
				if (!map.containsKey(key)) {
					map.put(key, npa);
				}
			}

			// idRecord carries the link row id; it is the id that deleteViolationNpa and
			// deleteViolationNpaRevision look up.
			npa.setIdRecord(itemNpa.getId());
			npa.setSelect(true);
			
			//Добавление связок с конкретными редакциями НПА 
			List<NVA_SPR_FKAU_ViolationNPAStructure> arrNpaLink = new ArrayList<>(itemNpa.getStructures());
			
			// Per-revision element counts for this NPA, used below to set canOpen on revision
			// nodes.
			List<NpaStructureInfo> dataNpaStructureInfo = serviceViolationNpa.get(npa.getId());				

			// Distinct revision ids of live links, ascending; for example live links on revisions
			// 7, 3 and 7 plus a deleted link on 5 give [3, 7].
			List<Long> listRevision = arrNpaLink.stream().filter(x -> x.getIdRevision()!=null && !x.isDeleted())
					.sorted((o1, o2) -> o1.getIdRevision().compareTo(o2.getIdRevision()))
					.map(NVA_SPR_FKAU_ViolationNPAStructure::getIdRevision).distinct().collect(Collectors.toList());
			
			if (listRevision.size()>0) {
				for (Long idRevision : listRevision) {
					// Creates the revision child under npa, or returns the one already keyed
					// "doc_<npa>_<rev>".
					NpaInfo npaRevision = addNpaRedactionToTree(idRevision, map, npa);

					// Left null, so addLinkNpa finds no structure match for these links and builds
					// every one as a text-only node from the stored text.
					List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructure = null;
					
					if (dataNpaStructureInfo!=null) {
						// Takes the first count entry for this revision; with no entry canOpen
						// keeps whatever the node already holds.
						Optional<NpaStructureInfo> npaStructureInfo = dataNpaStructureInfo.stream().filter(x -> x.getIdRevision().equals(idRevision)).findFirst();
						if (npaStructureInfo.isPresent()) {
							npaRevision.setCanOpen(npaStructureInfo.get().getCountElement().intValue() > 0);
						}						
					}										
					
					// Live links bound to some revision; the next filter narrows them to this
					// revision and to rows that name an element.
					List<NVA_SPR_FKAU_ViolationNPAStructure> arr = arrNpaLink.stream().filter(x -> x.isDeleted()==false && x.getIdRevision()!=null).collect(Collectors.toList());
					List<NVA_SPR_FKAU_ViolationNPAStructure> arrNpaLinkRevision =
							arr.stream().filter(x -> x.isDeleted()==false && x.getIdRevision().equals(idRevision) && x.getIdRevisionStructure()!=null)
									.collect(Collectors.toList());
					
					addLinkNpa(npaStructure, arrNpaLinkRevision, npaRevision, map, mapLink);
					
					// A revision with no element links is a link to the whole revision, so the
					// revision node itself is marked selected.
					if (arrNpaLinkRevision.size()==0) {
						npaRevision.setSelect(true);;						
					}
					// Every revision node under this NPA points to the same link row id.
					npaRevision.setIdRecord(itemNpa.getId());					
				}
			}
			
			//Связи для всего нпа (без редакции)
			List<NVA_SPR_FKAU_ViolationNPAStructure> arrLink = arrNpaLink.stream().filter(x -> x.isDeleted()==false && x.getIdRevision()==null)
					.collect(Collectors.toList());
			// Links without a revision are resolved against the NPA's base structure, fetched with
			// an empty revision.
			if (arrLink.size()>0) {
				
				List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructure = serviceFZ.getStructureDocument(itemNpa.getIdSource(), Optional.empty());
				npa.setCanOpen(npaStructure.size()>0);
				
				addLinkNpa(npaStructure, arrLink, npa, map, mapLink);
			}

			//Сортируем полученный перечень редакций
			npa.getChildren().sort((o1, o2) -> o2.getDateNpa().compareTo(o1.getDateNpa()));

			//Добавление неактуальных привязок
			List<ListNotActual> arrLinkNotActual = serviceViolationNpaNotActual.find(itemNpa.getId());
			// Collects revisions reached only through not-actual rows, so the unlinked-revision
			// pass below does not list them a second time.
			List<Long> listRevisionNotActual = new ArrayList<>();
			
			for (ListNotActual linkNotActual : arrLinkNotActual) {
				// Not-actual rows are skipped when their revision is missing or belongs to a
				// different NPA than this node.
				NVA_SPR_AUD_NPA_Revision rev = serviceFZ.findRevisionByID(linkNotActual.getListNotActualPK().getIdRev());
				if (rev==null) {
					continue;
				}
				if (!rev.getId_NPA().equals(npa.getId())) {
					continue;
				}
				
				// Reuses or creates the revision child, so a revision that also has live links
				// gets the not-actual link in the same node.
				NpaInfo npaRevision = addNpaRedactionToTree(linkNotActual.getListNotActualPK().getIdRev(), map, npa);
				
				// Unlike the live-link pass, this loads the revision's real structure, so
				// not-actual links show their element path and text.
				List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructure = serviceFZ.getStructureDocument(itemNpa.getIdSource(),
						Optional.of(linkNotActual.getListNotActualPK().getIdRev()));
				npaRevision.setCanOpen(npaStructure.size()>0);

				// isAddChildren is true, so every child element under the linked one is also
				// registered in mapLink and attached under it.
				NpaLinkInfo npaLink = addLinkNpaToTree(linkNotActual.getListNotActualPK().getIdSource(), npaStructure, map, mapLink, npaRevision, true);
				if (npaLink!=null) {
					npaLink.setNotActual(true);
					npaRevision.getNpaLinks().add(npaLink);
				}
												
				// Deduplicates by list lookup; several not-actual rows for one revision add it
				// once.
				if (listRevisionNotActual.contains(linkNotActual.getListNotActualPK().getIdRev())==false) {
					listRevisionNotActual.add(linkNotActual.getListNotActualPK().getIdRev());
				}
			}

			//Добавляем редакции без привязок
			List<NVA_SPR_AUD_NPA_Revision> listRevisionAll = serviceFZ.findRevisionByNpa(npa.getId());
			if (listRevisionAll != null) {
				// Keeps revisions of this NPA that appear neither in live links nor in not-actual
				// rows.
				List<NVA_SPR_AUD_NPA_Revision> listRevisionNotLink = listRevisionAll.stream().filter(x -> !listRevision.contains(x.getId()) && !listRevisionNotActual.contains(x.getId())).collect(Collectors.toList());
				if (listRevisionNotLink.size() > 0) {
					for (NVA_SPR_AUD_NPA_Revision rev : listRevisionNotLink) {
						// These nodes go only into revisionNotLink; they are not put in the map or
						// into children, so they never reach the root filter.
						NpaInfo newRevision = new NpaInfo();						
						newRevision.setId(npa.getId());
						newRevision.setIdRevision(rev.getId());
						newRevision.setDateRevision(rev.getDtRev());
						newRevision.setDateBegin(rev.getDtBegin());
						newRevision.setDateEnd(rev.getDtEnd());

						if (dataNpaStructureInfo!=null) {
							Optional<NpaStructureInfo> npaStructureInfo = dataNpaStructureInfo.stream().filter(x -> x.getIdRevision().equals(rev.getId())).findFirst();
							if (npaStructureInfo.isPresent()) {
								newRevision.setCanOpen(npaStructureInfo.get().getCountElement().intValue() > 0);
							}
						}
						
						npa.getRevisionNotLink().add(newRevision);
					}
					//Сортируем полученный перечень редакций
					npa.getRevisionNotLink().sort((o1, o2) -> o2.getDateBegin().compareTo(o1.getDateBegin()));					
				}
			}
		}		
		
		// Only nodes whose idRevision is -1 are returned as roots; revision nodes built by
		// addNpaRedactionToTree carry a real revision id and are left out.
		result = map.values().stream().filter(x->x.getIdRevision().longValue()==-1).collect(Collectors.toList());
		//Сортируем по дате корневых элементов
		result.sort((o1, o2) -> o1.getDateNpa().compareTo(o2.getDateNpa()));

		return result;
	}

	//Создаем формулировки всех связанных элементов НПА
	public List<NpaLinkInfo> getViolationNpaText(Long idViolation, Long idNpa, Long idRevision){
		// Builds the element links one violation has for one NPA revision, as flat top-level nodes
		// with their element subtrees.
		List<NpaLinkInfo> result = new ArrayList<>();			

		// Only the first matching violation-NPA row is used below.
		List<NVA_SPR_FKAU_ViolationNPA> arrNpa = serviceSprViolation.findViolationNpa(idViolation, idNpa);
		// A null or empty lookup gives an empty list.
		if (arrNpa==null) {
			return result;
		}
		if (arrNpa.size()==0) {
			return result;
		}
		
		// Objects.equals compares revision ids by value, keeping live links for exactly this
		// revision.
		List<NVA_SPR_FKAU_ViolationNPAStructure> arr = arrNpa.get(0).getStructures().stream()
				.filter(x -> Objects.equals(x.getIdRevision(), idRevision) && x.isDeleted()==false).collect(Collectors.toList());
		
		HashMap<String, NpaInfo> map = new HashMap<String, NpaInfo>();
		HashMap<String, NpaLinkInfo> mapLink = new HashMap<String, NpaLinkInfo>();
		// idRevision must be non-null here, since Optional.of rejects null.
		List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructure = serviceFZ.getStructureDocument(idNpa,Optional.of(idRevision));
		// A throwaway node that only collects the links; its own fields are never filled.
		NpaInfo npa = new NpaInfo();
		addLinkNpa(npaStructure, arr, npa, map, mapLink);
		
		if (npa.getNpaLinks()!=null) {
			result.addAll(npa.getNpaLinks());	
		}

		return result;
	}	
	
	//Формируем привязки к НПА
	private void addLinkNpa(List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructure, List<NVA_SPR_FKAU_ViolationNPAStructure> arrNpaLink, NpaInfo npa, HashMap<String, NpaInfo> map, HashMap<String, NpaLinkInfo> mapLink) {
		// For each link row, this decides whether it points to an element present in npaStructure.
		// A row with both revision and element is matched by its element id; any other row is
		// matched by its idSource. A match builds the element path with addLinkNpaToTree and
		// appends it to npa's links. No match, including a null structure list, gives a text-only
		// node that addLinkNpaWhithoutSource appends itself. Both kinds then receive the row's
		// dates, id and text, and the links are finally sorted by numOrder.
		for (NVA_SPR_FKAU_ViolationNPAStructure itemLink : arrNpaLink) {
			
			NpaLinkInfo npaLink = null;
			boolean isExistLink = false;
			String idLink = null;
			
			if (itemLink.getIdRevision()!=null && itemLink.getIdRevisionStructure()!=null) {
				// Checking count() > 0 has the same outcome as anyMatch.
				isExistLink = npaStructure==null? false : npaStructure.stream().filter(x -> x.getId().equals(itemLink.getIdRevisionStructure())).count()>0;
				idLink = itemLink.getIdRevisionStructure();	
			}
			else if (itemLink.getIdSource()!=null) {
				isExistLink = npaStructure==null? false : npaStructure.stream().filter(x -> x.getId().equals(itemLink.getIdSource())).count()>0;
				idLink = itemLink.getIdSource();	
			}
							
			if (isExistLink) {
				//Привязка к элементу нормативного акта
				npaLink = addLinkNpaToTree(idLink, npaStructure, map, mapLink, npa, true);
				if (npaLink!=null) {
					npa.getNpaLinks().add(npaLink);
				}
			}
			else {
				npaLink = addLinkNpaWhithoutSource(itemLink, npa);
				// Text-only nodes are keyed by the link row id, because they have no element id.
				mapLink.put("link_" + itemLink.getId(), npaLink);
			}
			
			// Stored-row values overwrite the element's own dates, so the link shows the period
			// saved with the violation.
			if (npaLink!=null) {
				npaLink.setSelect(true);
				npaLink.setDateBegin(itemLink.getDateBegin());
				npaLink.setDateEnd(itemLink.getDateEnd());
				npaLink.setIdRecord(itemLink.getId());
				npaLink.setLinkDB(itemLink.getText());
			}
		}
		
		//Сортируем полученный список
		sortLinkNpaToTree(npa);				
	}

	/**
	 * Loads one NPA and returns its tree node, built with type, date, number, name and the joined
	 * names of its source organizations. If isAddParent is set and the NPA has a parent, a
	 * separate parent node is built and attached; that parent node is never put in the map. When
	 * "doc_<id>" already exists, the stored node is returned and the node just built is discarded.
	 * A missing NPA gives null, which the caller replaces with a placeholder.
	 */
	private NpaInfo addNpaToTree(Long idNpa, HashMap<String, NpaInfo> map, boolean isAddParent){
		NVA_SPR_AUD_NPA npa = serviceFZ.find(idNpa);
		if (npa==null) {
			return null;
		}
		
		NpaInfo rowParent = null;
		if (npa.getIdParent()!=null && isAddParent) {
			NVA_SPR_AUD_NPA npaParent = serviceFZ.find(npa.getIdParent());  
			if (npaParent!=null) {
				rowParent = new NpaInfo();
				rowParent.setId(npaParent.getId());
				// Null type, number and name become empty strings; a null date stays null.
				rowParent.setTypeNpa(npaParent.getType()!=null? npaParent.getType().getName() : "");
				rowParent.setDateNpa(npaParent.getDate()!=null? npaParent.getDate() : null);
				rowParent.setNumNpa(npaParent.getNumber()!=null? npaParent.getNumber() : "");
				rowParent.setNameNpa(npaParent.getName()!=null? npaParent.getName() : "");
				
				List<Long> listOrg = serviceNpaOrg.getOrganizationsForNpa(npa.getIdParent());

				String nameSourceNpa = "";
				for (Long idOrg : listOrg) {
					NVA_SPR_AUD_Organization org = serviceNpaOrg.find(idOrg);
					if (org!=null) {
					  // Every organization adds ", " plus its declined short name; organization
					  // ids with no record are skipped.
					  nameSourceNpa += ", " + DECLENSION.parse(org.getShortName()).getForm(Case.Gen, false);	
					}
				}
				
				// Strips only the comma: ", A, B" becomes " A, B", keeping the leading space; no
				// organizations leave an empty string.
				if (nameSourceNpa.startsWith(",")) {
					nameSourceNpa = nameSourceNpa.substring(1, nameSourceNpa.length());
				}
				rowParent.setSourceNpa(nameSourceNpa);
			}
		}
		
		NpaInfo rowNpa = new NpaInfo();
		rowNpa.setId(npa.getId());
		rowNpa.setTypeNpa(npa.getType()!=null? npa.getType().getName() : "");
		rowNpa.setDateNpa(npa.getDate()!=null? npa.getDate() : null);
		rowNpa.setNumNpa(npa.getNumber()!=null? npa.getNumber() : "");
		rowNpa.setNameNpa(npa.getName()!=null? npa.getName() : "");
		// The NPA date doubles as the start of its validity.
		rowNpa.setDateBegin(npa.getDate());
		rowNpa.setDateEnd(npa.getDateEnd());
		
		List<Long> listOrg = serviceNpaOrg.getOrganizationsForNpa(idNpa);
		String nameSourceNpa = "";
		for (Long idOrg : listOrg) {
			NVA_SPR_AUD_Organization org = serviceNpaOrg.find(idOrg);
			if (org!=null) {
				nameSourceNpa += ", " + DECLENSION.parse(org.getShortName()).getForm(Case.Gen, false);
			}
		}
		if (nameSourceNpa.startsWith(",")) {
			nameSourceNpa = nameSourceNpa.substring(1, nameSourceNpa.length());
		}
		rowNpa.setSourceNpa(nameSourceNpa);
		rowNpa.setParent(rowParent);

		String key = "doc_" + idNpa;
		// The first node stored under a key is kept, so the organization lookups above still run
		// for NPAs seen before.
		if (!map.containsKey(key)) {
			map.put(key, rowNpa);	
		}
		else {
			rowNpa = map.get(key);
		}
				
		return rowNpa;
	}
	
	/**
	 * Builds a link that has no element id, from the stored text and dates, and appends it to
	 * npa's links here, so callers must not add it again.
	 */
	private NpaLinkInfo addLinkNpaWhithoutSource(NVA_SPR_FKAU_ViolationNPAStructure link, NpaInfo npa){
		NpaLinkInfo npaLink = new NpaLinkInfo();
		npaLink.setIdNpa(npa.getId());
		npaLink.setNameNorma(link.getText());
		npaLink.setDateBegin(link.getDateBegin());
		npaLink.setDateEnd(link.getDateEnd());
		npa.getNpaLinks().add(npaLink);	

		return npaLink;
	}	
	
	/**
	 * Finds idLink in npaStructures and returns its node, or null if that element is absent.
	 * npaStructures must be non-null. Parents are built first by recursion with isAddChildren
	 * false, up to an element with no parent. A new node is registered under "link_<id>" and
	 * attached to its parent's children. An existing key returns the stored node unchanged. With
	 * isAddChildren, the method then descends to each child element not yet registered.
	 */
	private NpaLinkInfo addLinkNpaToTree(String idLink, List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructures, HashMap<String, NpaInfo> map, HashMap<String, NpaLinkInfo> mapLink, NpaInfo npa, boolean isAddChildren){

		List<NVA_SPR_AUD_NPA_STRUCTURE> item = npaStructures.stream().filter(t -> t.getId().equals(idLink)).collect(Collectors.toList());
		if (item.size()>0) {
			NpaLinkInfo rowParent = null;
			
			if (item.get(0).getId_SprAudNPAStr()!=null) {
				//Элемент привязан к редакции НПА, а не к общему дереву
			}
			
			// For element "p1" under "a5", which has no parent, this builds a5 first and then
			// hangs p1 under it; if a5 was already registered, the stored a5 is reused.
			if (item.get(0).getFk_parentElementId()!=null) {
				rowParent = addLinkNpaToTree(item.get(0).getFk_parentElementId(), npaStructures, map, mapLink, npa, false);
			}
			
			
			NpaLinkInfo row = new NpaLinkInfo();
			row.setIdNpa(npa.getId());
			row.setIdNormaNpa(idLink);
			// The label is type and number joined by a space, for example type "ст." and number
			// "5" give "ст. 5".
			row.setNameNorma(item.get(0).getElementType() + " " + item.get(0).getElementNumber());
			row.setText(item.get(0).getText());
			row.setParent(rowParent);
			row.setNumOrder(item.get(0).getElementOrder());
	
			String key = "link_" + idLink;
			// Only the first build of an element is attached to its parent, so a second link to
			// the same element does not duplicate it in the parent's children.
			if (!mapLink.containsKey(key)) {
				mapLink.put(key, row);
				if (rowParent!=null) {
					rowParent.getChildren().add(row);	
				}			
			}
			else {
				row = mapLink.get(key);
			}
			
			if (isAddChildren) {
				//Рекурсивно добавляем дочерние элементы, которых ещё нет в дереве
				List<NVA_SPR_AUD_NPA_STRUCTURE> list = npaStructures.stream().filter(t -> t.getFk_parentElementId()!=null).collect(Collectors.toList());
				if (list.size()>0) {			
					// Children are visited in elementOrder, so they are appended to row's children
					// in that order.
					List<NVA_SPR_AUD_NPA_STRUCTURE> listChildren = list.stream().filter(t -> t.getFk_parentElementId().equals(idLink))
							.sorted((o1, o2) -> o1.getElementOrder().compareTo(o2.getElementOrder()))
							.collect(Collectors.toList());
					
					if (listChildren.size()>0) {
						for (NVA_SPR_AUD_NPA_STRUCTURE i : listChildren) {
							key = "link_" + i.getId();
							if (!mapLink.containsKey(key)) {
								// The result is not used, because the child attaches itself: its
								// parent lookup finds this row in mapLink and adds the child to
								// it.
								addLinkNpaToTree(i.getId(), npaStructures, map, mapLink, npa, isAddChildren);
							}
						}
					}
				} 
			}	
			
			return row;					
		}
		
		return null;		
	}	
	
	/**
	 * Returns the revision node under "doc_<npa>_<rev>", creating it once per key and appending it
	 * to npa's children. A found revision supplies its dates and a caption built from the NPA
	 * record the revision points to. A deleted revision is renamed "Редакция удалена" but keeps
	 * its dates. A missing revision gets a placeholder name and LocalDate.MIN as dateNpa, so the
	 * descending date sort in getViolationNpa puts it last.
	 */
	private NpaInfo addNpaRedactionToTree(Long idNpaRedaction, HashMap<String, NpaInfo> map, NpaInfo npa){
		NpaInfo npaRevision = null;
		
		String key = "doc_" + npa.getId() + "_" + idNpaRedaction;
		if (map.containsKey(key)) {
			// Reused nodes are returned without fetching the revision again.
			return map.get(key);
		}

		npaRevision = new NpaInfo();
		npaRevision.setIdRevision(idNpaRedaction);
						
		NVA_SPR_AUD_NPA_Revision revision = serviceFZ.findRevisionByID(idNpaRedaction);
		if (revision!=null) {
			npaRevision.setExistRevision(true);
			npaRevision.setDateRevision(revision.getDtRev());
			npaRevision.setDateNpa(revision.getDtRev()!=null? revision.getDtRev() : LocalDate.MIN);
			npaRevision.setDateBegin(revision.getDtBegin());
			npaRevision.setDateEnd(revision.getDtEnd());
			
			NVA_SPR_AUD_NPA sprNpaRevision = serviceFZ.find(revision.getId_NPA_Revision());
			if  (sprNpaRevision!=null) {
				// The caption has the form "<type> от <dd.MM.yyyy> N <number> [<name>]"; the NPA
				// record's date must be non-null for format.
				npaRevision.setNameNpa(
						String.format("%s от %s N %s [%s]", sprNpaRevision.getType()!=null? sprNpaRevision.getType().getName():"", 
						sprNpaRevision.getDate().format(formatter), sprNpaRevision.getNumber(), sprNpaRevision.getName()));
			}
			
			if (revision.getDeleted()) {
				npaRevision.setNameNpa("Редакция удалена");
			}
		}
		else {
			npaRevision.setExistRevision(false);
			npaRevision.setDateNpa(LocalDate.MIN);
			npaRevision.setNameNpa(String.format("Редакция с идентификатором %s отсутствует в БД", idNpaRedaction));
		}
		
		// A revision node carries its parent NPA's id plus its own idRevision.
		npaRevision.setId(npa.getId());
		npaRevision.setParent(npa);
		npa.getChildren().add(npaRevision);
				
		map.put(key, npaRevision);
		
		return npaRevision;
	}
	
	/**
	 * Sorts npa's top-level links by numOrder, then every subtree below them depth-first; numOrder
	 * values must be non-null for compareTo.
	 */
	private void sortLinkNpaToTree(NpaInfo npa) {
		if (npa==null) {
			return;
		}
		if (npa.getNpaLinks().size()>0) {
			npa.getNpaLinks().sort((o1, o2) -> o1.getNumOrder().compareTo(o2.getNumOrder()));
						
			for (NpaLinkInfo i : npa.getNpaLinks()) {
				sortChildLinkNpaToTree(i);	
			}
		}
	}

	/**
	 * Same ordering applied recursively to one link's children.
	 */
	private void sortChildLinkNpaToTree(NpaLinkInfo item) {
		if (item==null) {
			return;
		}
		if (item.getChildren().size()>0) {
			item.getChildren().sort((o1, o2) -> o1.getNumOrder().compareTo(o2.getNumOrder()));
			
			for (NpaLinkInfo child : item.getChildren()) {
				sortChildLinkNpaToTree(child);	
			}
		}
	}		


	/**
	 * Returns one NPA with its source organizations and full structure tree, either for a revision
	 * or for the base document. An NPA that is not found gives an empty NpaInfo, not null.
	 * idRevision must be non-null, and -1 selects the base document.
	 */
	public NpaInfo getNpa(Long idNpa, Long idRevision){
		NpaInfo result = new NpaInfo();
		NVA_SPR_AUD_NPA npa = serviceFZ.find(idNpa);
		if  (npa!=null) {
			result.setId(npa.getId());
			result.setTypeNpa(npa.getType()!=null? npa.getType().getName():"");
			result.setDateNpa(npa.getDate());
			// The number gets a "№ " prefix here, unlike the tree nodes, which keep the plain
			// number.
			result.setNumNpa(npa.getNumber()!=null? "№ " + npa.getNumber() : "");
			result.setNameNpa(npa.getName()!=null? npa.getName() : "");
			
			// Loads every organization reference and filters by this NPA in memory.
			List<NVA_SPR_AUD_Organization_REF_NPA> listNpaOrg = serviceNpaOrg.getOrganizationsForAllNpa();
			List<NVA_SPR_AUD_Organization_REF_NPA> listOrg = 
					listNpaOrg.stream().filter(x -> Objects.equals(x.getIdNpa(), idNpa)).collect(Collectors.toList());
			
			String nameSourceNpa = "";
			for (NVA_SPR_AUD_Organization_REF_NPA idOrg : listOrg) {
				NVA_SPR_AUD_Organization org = serviceNpaOrg.find(idOrg.getIdOrganization());
				if (org!=null) {
				  nameSourceNpa += ", " + DECLENSION.parse(org.getShortName()).getForm(Case.Gen, false);	
				}
			}

			if (nameSourceNpa.startsWith(",")) {
				nameSourceNpa = nameSourceNpa.substring(1, nameSourceNpa.length());
			}
			result.setSourceNpa(nameSourceNpa);
					
			// A revision id that is not found leaves idRevision and the dates unset on the result.
			if  (idRevision.longValue()!=-1) {
				NVA_SPR_AUD_NPA_Revision npaRevision = serviceFZ.findRevisionByID(idRevision);
				if (npaRevision!=null) {
					result.setIdRevision(npaRevision.getId());
					result.setDateRevision(npaRevision.getDtRev());
					result.setDateBegin(npaRevision.getDtBegin());
					result.setDateEnd(npaRevision.getDtEnd());	
				}
			}
			else {
				// For the base document, the revision date shown is the NPA's own date.
				result.setIdRevision(idRevision);
				result.setDateRevision(npa.getDate());
			}
			if  (idRevision.longValue()==-1) {
				//-1 означает документ без редакции
				idRevision = null;
			}
			
			// -1 has become null, so Optional.ofNullable gives an empty Optional and the base
			// structure is loaded.
			result.getNpaLinks().addAll(getNpaStructure(idNpa, Optional.ofNullable(idRevision)));
		}				
		
		return result;
	}	
	
	/**
	 * Returns the structure as a forest: elements with no parent are the roots, ordered by
	 * elementOrder, and addChildrenNpaLink expands each one depth-first.
	 */
	public List<NpaLinkInfo> getNpaStructure(Long idNpa, Optional<Long> idRevision){
		List<NpaLinkInfo> result = new ArrayList<NpaLinkInfo>();
		
		List<NVA_SPR_AUD_NPA_STRUCTURE> arrStructure = serviceFZ.getStructureDocument(idNpa, idRevision);
			
		List<NVA_SPR_AUD_NPA_STRUCTURE> arrRoot = arrStructure.stream().filter(x -> x.getFk_parentElementId()==null)
				.sorted((o1, o2) -> o1.getElementOrder().compareTo(o2.getElementOrder()))
				.collect(Collectors.toList());
			
		for (NVA_SPR_AUD_NPA_STRUCTURE e : arrRoot) {
			NpaLinkInfo row = createRowNpaLink(e);
			row.setLinkFull(row.getLinkFull());
			
			result.add(row);
			addChildrenNpaLink(row, arrStructure);
		}
		
		return result;
	}
	
	/**
	 * Copies one structure element into a link node; a null element gives an empty node.
	 */
	private NpaLinkInfo createRowNpaLink(NVA_SPR_AUD_NPA_STRUCTURE s) {
		NpaLinkInfo row = new NpaLinkInfo();
		
		if  (s!=null) {
			row.setIdNpa(s.getId_SprAudNPA());
			row.setIdRevision(s.getId_SprAudNPAStr());
			row.setIdNormaNpa(s.getId());
			// The element type is trimmed here, while nameNorma uses it untrimmed, and
			// String.format prints a null type or number as "null".
			row.setTypeElement(s.getElementType()!=null? s.getElementType().trim() : "");
			row.setNameNorma(String.format("%s %s", s.getElementType(), s.getElementNumber()));
			row.setText(s.getText());
			row.setNumOrder(s.getElementOrder());
			row.setDateBegin(s.getDateBegin());
			row.setDateEnd(s.getDateEnd());
		}
		
		return row;
	}	
	
	/**
	 * Attaches children by matching parent ids case-insensitively, unlike addLinkNpaToTree, which
	 * uses exact equals. Recursion depth follows the depth of the element tree.
	 */
	private void addChildrenNpaLink(NpaLinkInfo parent, List<NVA_SPR_AUD_NPA_STRUCTURE> arrNpaStructure) {
		if  (parent==null) {
			return;
		}

		List<NVA_SPR_AUD_NPA_STRUCTURE> arrChild = arrNpaStructure.stream().filter(x -> x.getFk_parentElementId()!=null 
				&& x.getFk_parentElementId().equalsIgnoreCase(parent.getIdNormaNpa())).sorted((o1, o2) -> o1.getElementOrder().compareTo(o2.getElementOrder()))
				.collect(Collectors.toList());
		
		for (NVA_SPR_AUD_NPA_STRUCTURE e : arrChild) {
			NpaLinkInfo row = createRowNpaLink(e);
			row.setParent(parent);
			row.setLinkFull(row.getLinkFull());

			parent.getChildren().add(row);
			addChildrenNpaLink(row, arrNpaStructure);
		}		
	}
	
	/**
	 * Lists every non-deleted NPA as a root with its non-deleted revisions as children, newest
	 * revision first. isOnlyMain additionally drops NPAs flagged as editing. Revisions,
	 * organization references and structure counts are each loaded once and then filtered in
	 * memory for every NPA. Roots are sorted by dateNpa ascending.
	 */
	public List<NpaInfo> getNpaAll(boolean isOnlyMain){
		List<NpaInfo> result = new ArrayList<>();
		
		List<NVA_SPR_AUD_NPA> listNpa = serviceFZ.getList();
		// An empty NPA list returns an empty result without loading the other tables.
		if (listNpa.size()>0) {
			
			List<NVA_SPR_AUD_NPA_Revision> listNpaRevision = serviceFZ.findRevisionAll();
			List<NVA_SPR_AUD_Organization_REF_NPA> listNpaOrg = serviceNpaOrg.getOrganizationsForAllNpa();
			List<NpaStructureInfo> dataNpaStructure = serviceViolationNpa.getAll();
			
			HashMap<String, NpaInfo> map = new HashMap<String, NpaInfo>();
	
			for (NVA_SPR_AUD_NPA itemNpa : listNpa) {
				if (itemNpa.getDeleted()) {
					continue;
				}
				if (isOnlyMain && itemNpa.getEditing()) {
					continue;
				}
				
				NpaInfo npa = new NpaInfo();
				npa.setId(itemNpa.getId());
				npa.setNumNpa(itemNpa.getNumber());
				npa.setDateNpa(itemNpa.getDate());
				npa.setTypeNpa(itemNpa.getType()!=null ? itemNpa.getType().getName() : "");
				npa.setNameNpa(itemNpa.getName());
				npa.setDateBegin(itemNpa.getDate());
				npa.setDateEnd(itemNpa.getDateEnd());
				
				// Organization references for this NPA, joined with the same comma rule as
				// addNpaToTree.
				List<NVA_SPR_AUD_Organization_REF_NPA> listOrg = listNpaOrg.stream().filter(x -> Objects.equals(x.getIdNpa(), itemNpa.getId())).collect(Collectors.toList());
				
				String nameSourceNpa = "";
				for (NVA_SPR_AUD_Organization_REF_NPA idOrg : listOrg) {
					NVA_SPR_AUD_Organization org = serviceNpaOrg.find(idOrg.getIdOrganization());
					if (org!=null) {
					  nameSourceNpa += ", " + DECLENSION.parse(org.getShortName()).getForm(Case.Gen, false);	
					}
				}
				if (nameSourceNpa.startsWith(",")) {
					nameSourceNpa = nameSourceNpa.substring(1, nameSourceNpa.length());
				}
				npa.setSourceNpa(nameSourceNpa);
				
				result.add(npa);
				
				// dtRev must be non-null for the descending sort.
				List<NVA_SPR_AUD_NPA_Revision> listRevision = 
						listNpaRevision.stream().filter(t -> t.getId_NPA().equals(itemNpa.getId()) && !t.getDeleted())
						.sorted((o1, o2) -> o2.getDtRev().compareTo(o1.getDtRev()))
						.collect(Collectors.toList());
				
				for (NVA_SPR_AUD_NPA_Revision itemRevision : listRevision) {
					
					NpaInfo npaRevision = new NpaInfo();
					npaRevision.setParent(npa);
					npaRevision.setId(npa.getId());
					npaRevision.setIdRevision(itemRevision.getId());
					npaRevision.setDateRevision(itemRevision.getDtRev());					
					npaRevision.setExistRevision(true);
					if (itemRevision.getId_NPA_Revision()!=null) {
						// Searched in the full listNpa, so a revision can take its caption from an
						// NPA that is itself skipped as deleted or editing.
						List<NVA_SPR_AUD_NPA> arrNpaRevision = 
								listNpa.stream().filter(t -> t.getId().equals(itemRevision.getId_NPA_Revision())).collect(Collectors.toList());
						if (arrNpaRevision.size()>0) {
							npaRevision.setNameNpa(String.format("%s от %s N %s [%s]", 
									arrNpaRevision.get(0).getType()!=null? arrNpaRevision.get(0).getType().getName():"", arrNpaRevision.get(0).getDate().format(formatter),
									arrNpaRevision.get(0).getNumber(), arrNpaRevision.get(0).getName()));
						}
					}

					npaRevision.setDateBegin(itemRevision.getDtBegin());
					npaRevision.setDateEnd(itemRevision.getDtEnd());					
					
					// canOpen is set from the count entry matching both this NPA and this
					// revision; with no entry it is left as is.
					Optional<NpaStructureInfo> npaStructureInfo = dataNpaStructure.stream()
								.filter(x -> x.getIdNpa().equals(itemNpa.getId()) && x.getIdRevision().equals(npaRevision.getIdRevision())).findFirst();
					if (npaStructureInfo.isPresent()) {
						npaRevision.setCanOpen(npaStructureInfo.get().getCountElement().intValue() > 0);
					}					
					
					npa.getChildren().add(npaRevision);
				}				
			}

			//Сортируем полученный перечень НПА
			result.sort((o1, o2) -> o1.getDateNpa().compareTo(o2.getDateNpa()));
		}
		
		return result;
	}

	/**
	 * Saves what the user picked for one NPA on a violation. The method first finds the
	 * violation-NPA row or creates it. It then writes whole-revision links for picked revisions
	 * that have no elements, and finally element links. It returns the input npa unchanged, or
	 * null when the violation is unknown or creating the row fails. The current user must be
	 * non-null, and npa.getIdRevision() must be non-null because it is unboxed at the comparison
	 * below.
	 */
	public NpaInfo saveViolationNpa(Long idViolation, NpaInfo npa) {
		SPR_Violation violation = serviceSprViolation.getById(idViolation);
		if (violation==null) {
			return null;
		}
		
		User currentUser = userService.getCurrentUser();
		NVA_SPR_FKAU_ViolationNPA npaSave = null;
		
		List<NVA_SPR_FKAU_ViolationNPA> arrNpa = serviceSprViolation.findViolationNpa(idViolation, npa.getId()); 
		// An existing row is reused as is; its caption, number and date are not refreshed from
		// npa.
		if  (arrNpa.size()>0) {
			npaSave = arrNpa.get(0);
		}
		else {
			npaSave = new NVA_SPR_FKAU_ViolationNPA();
			npaSave.setIdViolation(idViolation);
			npaSave.setIdSource(npa.getId());
			npaSave.setDate(npa.getDateNpa());
			npaSave.setNumber(npa.getNumNpa());
			npaSave.setCaption(npa.getNameNpa()!=null? npa.getNameNpa() : "");
			npaSave.setDateModify(LocalDateTime.now());
			npaSave.setUserModify(currentUser.getShortName());
			
			// The saved instance is used from here on, since its id is needed for link rows.
			npaSave = serviceSprViolation.saveOrUpdateNpa(npaSave);
			if (npaSave==null) {
				return null;
			}			
		}
		
		//Если указана редакция без элементов структуры, добавляем привязку ко всей редакции
		if (npa.getIdRevision()!=-1) {
			if (npa.getNpaLinks().size()==0) {
				NVA_SPR_FKAU_ViolationNPAStructure npaLinkSave = new NVA_SPR_FKAU_ViolationNPAStructure();
				npaLinkSave.setIdNPA(npaSave.getId());
				npaLinkSave.setIdSource(null);
				npaLinkSave.setIdRevision(npa.getIdRevision());
				npaLinkSave.setIdRevisionStructure(null);
				npaLinkSave.setText("");
				// Without its own start date, the link starts at the NPA's date.
				npaLinkSave.setDateBegin(npa.getDateBegin()!=null?npa.getDateBegin() : npa.getDateNpa()); 
				npaLinkSave.setDateEnd(npa.getDateEnd());
				npaLinkSave.setDateModify(LocalDate.now());
				npaLinkSave.setUserModify(currentUser.getShortName());
				
				serviceSprViolation.saveOrUpdateNpaLink(npaLinkSave);
			}						
		}
		else {
			//Для редакций без элементов структуры добавляем привязку, если её ещё нет
			if (npa.getChildren().size()>0) {
				// For -1, each child revision with no picked elements and no existing link rows
				// gets one whole-revision link row.
				for (NpaInfo npaRevision : npa.getChildren()) {
					if (npaRevision.getNpaLinks().size()>0) {
						continue;
					}
					List<NVA_SPR_FKAU_ViolationNPAStructure> arrLink = serviceSprViolation.findViolationNpaStructure(npaSave.getId(), npaRevision.getIdRevision());
					if  (arrLink.size()>0) {
						continue;
					}
					
					NVA_SPR_FKAU_ViolationNPAStructure npaLinkSave = new NVA_SPR_FKAU_ViolationNPAStructure();
					npaLinkSave.setIdNPA(npaSave.getId());
					npaLinkSave.setIdSource(null);
					npaLinkSave.setIdRevision(npaRevision.getIdRevision());
					npaLinkSave.setIdRevisionStructure(null);
					npaLinkSave.setText("");
					npaLinkSave.setDateBegin(npaRevision.getDateBegin());
					npaLinkSave.setDateEnd(npaRevision.getDateEnd());
					npaLinkSave.setDateModify(LocalDate.now());
					npaLinkSave.setUserModify(currentUser.getShortName());
					
					serviceSprViolation.saveOrUpdateNpaLink(npaLinkSave);
				}			
			}	
		}	
		
		// Element links come from the first child revision when children exist, otherwise from npa
		// itself; links of later children are not read here.
		List<NpaLinkInfo> arrNpaLink = npa.getChildren().size()>0? npa.getChildren().get(0).getNpaLinks() : npa.getNpaLinks();
		
		for (NpaLinkInfo npaLink : arrNpaLink) {
			//Перед добавлением линка помечаем к удалению все привязки к этой редакции
			List<NVA_SPR_FKAU_ViolationNPAStructure> arrLink = serviceSprViolation.findViolationNpaStructure(npaSave.getId(), npaLink.getIdRevision());
			if  (arrLink.size()>0) {
				for (NVA_SPR_FKAU_ViolationNPAStructure itemLinkRevision : arrLink) {
					itemLinkRevision.setDeleted(true);
					itemLinkRevision.setDateModify(LocalDate.now());
					itemLinkRevision.setUserModify(currentUser.getShortName());
					
					serviceSprViolation.saveOrUpdateNpaLink(itemLinkRevision);
				}
			}
			
			//Если привязка к элементу уже есть, повторно не добавляем
			arrLink = serviceSprViolation.findViolationNpaStructure(npaSave.getId(), npaLink.getIdRevision(), npaLink.getIdNormaNpa());
			if  (arrLink.size()>0) {
				continue;
			}
			
			NVA_SPR_FKAU_ViolationNPAStructure npaLinkSave = new NVA_SPR_FKAU_ViolationNPAStructure();
			npaLinkSave.setIdNPA(npaSave.getId());
			// Both idSource and idRevisionStructure hold the element id, which addLinkNpa reads
			// back when both revision and element are set.
			npaLinkSave.setIdSource(npaLink.getIdNormaNpa());
			npaLinkSave.setIdRevision(npaLink.getIdRevision());
			npaLinkSave.setIdRevisionStructure(npaLink.getIdNormaNpa());
			npaLinkSave.setText(npaLink.getNameNorma());
			npaLinkSave.setDateBegin(npaLink.getDateBegin()!=null? npaLink.getDateBegin(): npa.getDateNpa()); 
			npaLinkSave.setDateEnd(npaLink.getDateEnd());
			npaLinkSave.setDateModify(LocalDate.now());
			npaLinkSave.setUserModify(currentUser.getShortName());
			
			serviceSprViolation.saveOrUpdateNpaLink(npaLinkSave);
		}
		
		return npa;
	}
	
	//Только выставляем признак deleted, запись физически не удаляется
	public boolean deleteViolationNpa(Long id) {
		// Flags the violation-NPA row and all of its live links as deleted; the links are changed
		// on the loaded object and written only through saveOrUpdateNpa(obj). Returns false for an
		// unknown id or a failed save.
		NVA_SPR_FKAU_ViolationNPA obj = serviceSprViolation.getViolationNpaById(id);
		if (obj==null) {
			return false;
		}
		
		User currentUser = userService.getCurrentUser();

		obj.setDeleted(true);
		// The row stores a LocalDateTime, while link rows store a LocalDate.
		obj.setDateModify(LocalDateTime.now());
		obj.setUserModify(currentUser.getShortName());
		
		for (NVA_SPR_FKAU_ViolationNPAStructure link : obj.getStructures()) {
			if (link.isDeleted()) {
				continue;
			}
			link.setDeleted(true);
			link.setDateModify(LocalDate.now());
			link.setUserModify(currentUser.getShortName());
		}
		obj = serviceSprViolation.saveOrUpdateNpa(obj);
		
		return obj!=null;
	}

	/**
	 * Flags the live links of one row whose revision equals idRevision, leaving the row itself
	 * alive. Objects.equals makes a null idRevision select whole-NPA links without a revision.
	 * Returns true after a successful save even if no link matched.
	 */
	public boolean deleteViolationNpaRevision(Long id, Long idRevision) {
		NVA_SPR_FKAU_ViolationNPA obj = serviceSprViolation.getViolationNpaById(id);
		if (obj==null) {
			return false;
		}
		
		User currentUser = userService.getCurrentUser();
		for (NVA_SPR_FKAU_ViolationNPAStructure link : obj.getStructures()) {
			if (link.isDeleted()) {
				continue;
			}
			if (!Objects.equals(link.getIdRevision(), idRevision)) {
				continue;
			}
			
			
			link.setDeleted(true);
			link.setDateModify(LocalDate.now());
			link.setUserModify(currentUser.getShortName());
		}
		obj = serviceSprViolation.saveOrUpdateNpa(obj);
		
		return obj!=null;
	}

	//Только выставляем признак deleted, запись физически не удаляется
	public boolean deleteViolationNpaLink(Long id) {
		// Flags a single link row as deleted; false if the id is unknown or the save returns null.
		NVA_SPR_FKAU_ViolationNPAStructure obj = serviceSprViolation.getViolationNpaStructureById(id);
		if (obj==null) {
			return false;
		}
		
		User currentUser = userService.getCurrentUser();

		obj.setDeleted(true);
		obj.setDateModify(LocalDate.now());
		obj.setUserModify(currentUser.getShortName());
		
		obj = serviceSprViolation.saveOrUpdateNpaLink(obj);
		
		return obj!=null;
	}	
	
	/**
	 * For each link of each violation-NPA row, looks up a UniqueStructureElement by element,
	 * revision and source NPA. Each live real element of that group, in a revision the row does
	 * not link yet and whose revision exists, gets a copy of the link. Returns true if at least
	 * one copy was saved.
	 */
	public boolean autoCreateLinkByGroupFromAnaliz(Long idViolation) {

		int countSave = 0;
		List<NVA_SPR_FKAU_ViolationNPA> arrNpa = serviceSprViolation.getViolationNpa(idViolation);
		
		User currentUser = userService.getCurrentUser();
		
		for (NVA_SPR_FKAU_ViolationNPA item : arrNpa) {
			// Rows whose NPA is not found are skipped; its date is the fallback start date below.
			NVA_SPR_AUD_NPA npa = serviceFZ.find(item.getIdSource());
			if (npa==null) {
				continue;
			}
			
			for (NVA_SPR_FKAU_ViolationNPAStructure itemLink : item.getStructures()) {
				// Seed links are taken from getStructures without a deleted check.
				UniqueStructureElement group = serviceUniqueStructure.find(itemLink.getIdRevisionStructure(), Optional.ofNullable(itemLink.getIdRevision()), item.getIdSource());
				if (group==null) {
					continue;
				}
				
				// Revisions already linked by live rows, rebuilt for each seed; whole-NPA links
				// contribute null.
				List<Long> listRevision = item.getStructures().stream().filter(x -> x.isDeleted()==false).map(x -> x.getIdRevision())
						.collect(Collectors.toList());
	
				for (UniqueRealStructureElement i : group.getReals()) {					
					if (i.isDeleted()) {
						continue;
					}
					// The seed's own element is not copied onto itself.
					if (i.getIdRealStructure().equals(itemLink.getIdRevisionStructure())) {
						continue;
					}
					if (listRevision.contains(i.getIdRev())) {
						continue;
					}
					
					NVA_SPR_AUD_NPA_Revision revision = serviceFZ.findRevisionByID(i.getIdRev());
					if (revision==null) {
						continue;
					}
					
					NVA_SPR_FKAU_ViolationNPAStructure npaLinkSave = new NVA_SPR_FKAU_ViolationNPAStructure();
					npaLinkSave.setIdNPA(item.getId());
					npaLinkSave.setIdSource(itemLink.getIdSource());
					npaLinkSave.setIdRevision(i.getIdRev());
					npaLinkSave.setIdRevisionStructure(i.getIdRealStructure());
					npaLinkSave.setText(itemLink.getText());
					// Without a revision start date, the copy starts at the NPA's date.
					npaLinkSave.setDateBegin(revision.getDtBegin()!=null ? revision.getDtBegin() : npa.getDate());							
					npaLinkSave.setDateEnd(revision.getDtEnd());
					npaLinkSave.setDateModify(LocalDate.now());
					npaLinkSave.setUserModify(currentUser.getShortName());
					
					npaLinkSave = serviceSprViolation.saveOrUpdateNpaLink(npaLinkSave);
					if (npaLinkSave!=null) {
						countSave++;
						// Adding the revision means a second real of the same revision is skipped
						// for this seed.
						listRevision.add(i.getIdRev());
					}
				}
			}					
		}		
		
		return countSave >  0;
	}	

}

/*
 * Converts violation texts into structured references to violation objects and their elements,
 * stores those references, and reads them back. The text methods search a violation's text for
 * each stored word form of every element and then every object. Each match not followed by a
 * letter is swapped for the replacement's template, neighbouring matches of one object are joined,
 * and the replacements come back in text order. saveViolationStructure stores such replacements as
 * rows under new group numbers and rewrites the structure text so each template becomes its number
 * in brackets. The structure methods parse those bracketed numbers back, and the getStrunit
 * methods copy entities into StrunitInfo nodes.
 */
package ru.brimelia.bis.audit.violation.list.services.dto;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import ru.bridetra.russian.Declension;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_OrganizationService;
import ru.brimelia.bis.audit.violation.list.domain.SPR_Violation;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationElement;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationObject;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationStructure;
import ru.brimelia.bis.audit.violation.list.dto.Replacement;
import ru.brimelia.bis.audit.violation.list.dto.StrunitInfo;
import ru.brimelia.bis.audit.violation.list.dto.ViolationRow;
import ru.brimelia.bis.audit.violation.list.enums.StructureElementTypes;
import ru.brimelia.bis.audit.violation.list.services.dao.SprViolationsService;
import ru.brimelia.bis.audit.violation.list.services.dao.ViolationObjectService;
import ru.brimelia.bis.core.server.services.dao.UserService;

@Service
public class ViolationListStrunitService {
	/**
	 * Created once by the static block below and shared by every instance.
	 */
	private final static Declension DECLENSION;

	static {
		// Any exception from the Declension constructor is rethrown as IllegalStateException, so
		// the class fails to initialise instead of leaving the static final field unassigned.
		try {
			DECLENSION = new Declension();
		} catch (final Exception e) {
			throw new IllegalStateException("Не удалось создать экземпляр класса \"Declension\"", e);
		}
	}

	@Inject UserService userService;
	@Inject ViolationTemplateService serviceViolationTemplate;
	@Inject NVA_SPR_AUD_OrganizationService serviceNpaOrg;
	@Inject SprViolationsService serviceSprViolation;
	@Inject ViolationObjectService serviceViolationObject;
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	
	/** Формирование дерева вложенности Обьект-Элемент */
	public List<StrunitInfo> getViolationStrunitTree(Long idViolation) {
		// The returned tree does not depend on the violation. Every object from getObjectAll
		// becomes a root node, and every element whose object id matches becomes one of its nodes.
		List<StrunitInfo> result = new ArrayList<>();
		
		// An id of -1 skips the lookup, so the tree can be built without a violation. Any other id
		// must name an existing violation, or the result is empty. A null id throws on equals.
		if(!idViolation.equals(-1L)) {
			SPR_Violation violation = serviceSprViolation.getById(idViolation);
			if(violation == null)
				return result;			
		}
		
		// Roots are keyed by "doc_" plus the object id, so an object listed twice by the service
		// appears once, and the first one read wins.
		HashMap<String, StrunitInfo> map = new HashMap<>();
		
		List<SPR_ViolationObject> arrViolationObject = serviceViolationObject.getObjectAll();
		List<SPR_ViolationElement> arrViolationElement = serviceViolationObject.getElementAll();
		for(SPR_ViolationObject itemViolationObject : arrViolationObject) {
			// Clearing the entity's element list first makes getStrunitFromObject return a node
			// with no elements; the lists are rebuilt below from getElementAll instead. This
			// changes the loaded entity itself.
			itemViolationObject.setElements(new ArrayList<>());

			StrunitInfo rowViolationObject = getStrunitFromObject(itemViolationObject);

			HashMap<String, StrunitInfo> map1 = new HashMap<>();
			for(SPR_ViolationElement itemViolationElement : arrViolationElement) {
				// Each object rescans the full element list, so the work grows with objects times
				// elements.
				if(itemViolationElement.getObject().getId().equals(rowViolationObject.getId())) {
				
					StrunitInfo rowViolationElement = getStrunitFromElement(itemViolationElement, rowViolationObject);
					// getStrunitFromElement links the node to its object; here the parent
					// reference is cleared, while idParent keeps the object id.
					rowViolationElement.setParent(null);
					
					// One key per object and element pair: element 7 of object 3 gives "doc_3_7",
					// so a duplicated element row is kept once.
					String key = "doc_" + itemViolationObject.getId() + "_" + itemViolationElement.getId();
					if (!map1.containsKey(key)) {
						map1.put(key, rowViolationElement);
					}
				}
			}
					
			// Children and elements get two separate lists built from the same nodes, so sorting
			// one list does not reorder the other, though both hold the same node instances.
			rowViolationObject.setChildren(map1.values().stream().collect(Collectors.toList()));
			// The comparison uses lowercased names, so a node with a null name makes this sort
			// throw.
			rowViolationObject.getChildren().sort((o1, o2) -> o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
			rowViolationObject.setElements(map1.values().stream().collect(Collectors.toList()));
			rowViolationObject.getElements().sort((o1, o2) -> o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
			
			String key = "doc_" + itemViolationObject.getId();
			if (!map.containsKey(key))
				map.put(key, rowViolationObject);
		}

		// HashMap order is arbitrary, so this final case-insensitive sort by name is what fixes
		// the order the caller sees.
		result = map.values().stream().collect(Collectors.toList());
		result.sort((o1, o2) -> o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
		
		return result;

	}
	
	

	/**
	 * Returns one Replacement per kept match of an object or element name in the violation text,
	 * in text order. Each carries the original text, the rewritten text and the text between it
	 * and the neighbouring brackets. A missing violation gives an empty list, and the violation
	 * text must not be null.
	 */
	public List<Replacement> getViolationReplacementListFromText(Long idViolation) {
		List<Replacement> replacementList = new ArrayList<>();

		SPR_Violation violation = serviceSprViolation.getById(idViolation);
		if(violation == null)
			return replacementList;
		
		String textOriginal = violation.getViolationText();
	
		// In the working copy, non-breaking spaces (char 160) become plain spaces, so names typed
		// with either form match. A trailing space is appended so a match at the very end still
		// passes the next-letter test below. textOriginal keeps the untouched text.
		String textViolation1 = violation.getViolationText().replace((char) 160, ' ') + " ";
		String modifiedText = textViolation1;
		// The counter is shared by both passes, so replacement ids run 1, 2, 3 in the order
		// matches are found and are unique within one call.
		int indexer=0;
		
		// Elements are searched first, in the order the service returns them. Each match is
		// rewritten into the text before the next search, so a name found earlier takes its span
		// and later names are searched in the rewritten text.
		List<SPR_ViolationElement> arrViolationElement = serviceViolationObject.getElementAllByLen();
		for(int e=0; e<arrViolationElement.size(); e++) {
			// Every element is tried in the forms getNameOnNumber gives for pc 1 to 6 and mc 0 to
			// 1. The pair that matched is stored on the replacement.
			for(int pc=1; pc<7; pc++) 
				for(int mc=0; mc<2; mc++) {
					String value = arrViolationElement.get(e).getNameOnNumber(pc, mc);
					if (value != null && value.trim().length() != 0) {
						value = value.replace((char) 160, ' ');
						
						// trim keeps char 160, so a form made only of non-breaking spaces passes
						// the first blank test and fails this one after conversion.
						if(value.trim().length() != 0) {						
							// The scan covers every occurrence of this form. startIndex only moves
							// forward, past a rejected match or past an inserted template, so the
							// loop ends when indexOf returns -1.
							for (int startIndex=0;;) {
								int index = textViolation1.indexOf(value, startIndex);
								String temp = textViolation1.substring(startIndex);
								if (index < 0) break;
								int indexNext = index + value.length();
								char nextChar;
								// Only the character right after the match is checked, not the one
								// before it. Near the end the code uses char 1, which is not a
								// letter. For example, in "договор " the form "договор" ends at 7;
								// the length 8 is not above 8, so the match is kept.
								if(textViolation1.length()>indexNext + 1)
									nextChar = textViolation1.toCharArray()[indexNext];
								else
									nextChar = (char) 1;
								
								// A following letter means the form is only the start of a longer
								// word. In "акта " the form "акт" is followed by "а", so the
								// search resumes after it without replacing.
								if(Character.isLetter(nextChar)) {
									startIndex = indexNext;
									continue;
								}
								
								
								Replacement replacement = new Replacement();
								replacement.padezhNumber = pc;
								replacement.multiNumber = mc;								
								
								indexer++;
								replacement.id = indexer;
								
								
								// The object is reloaded by id and converted to a node. The
								// element entity is then given that reloaded object, and its node
								// becomes the replacement's first element, with the object node as
								// parent.
								SPR_ViolationObject sprViolationObject = serviceViolationObject.getObjectByIdNotLazy(arrViolationElement.get(e).getObject().getId());								
								replacement.object = getStrunitFromObject(sprViolationObject);
								SPR_ViolationElement sprViolationElement = arrViolationElement.get(e);
								sprViolationElement.setObject(sprViolationObject);
								replacement.elements.add(getStrunitFromElement(sprViolationElement, replacement.object));
								
								replacementList.add(replacement);
								
								// The match is cut out and the template is put in its place.
								// startIndex jumps past the template, so this form never matches
								// inside it.
								textViolation1 = textViolation1.substring(0, index) + replacement.getTextTemplate() + textViolation1.substring(index + value.length());
								startIndex = index + replacement.getTextTemplate().length();
								
							}
							
						}
						
					}
					
				}
			
			modifiedText = textViolation1;
		}
		
		
		// In the second pass, object names are searched in the text already rewritten by the
		// element pass. These replacements carry an object node and no elements.
		List<SPR_ViolationObject> arrViolationObject = serviceViolationObject.getObjectAllByLen();
		for(int e=0; e<arrViolationObject.size(); e++) {
			// Object forms are tried here for pc 0 to 11, while the element pass and the
			// not-violation method use 1 to 6.
			for(int pc=0; pc<12; pc++) 
				for(int mc=0; mc<2; mc++) {
					String value = arrViolationObject.get(e).getNameOnNumber(pc, mc);
					if (value != null && value.trim().length() != 0) {
						value = value.replace((char) 160, ' ');
						
						if(value.trim().length() != 0) {						
							for (int startIndex=0;;) {
								int index = textViolation1.indexOf(value, startIndex);
								String temp = textViolation1.substring(startIndex);
								if (index < 0) break;
								int indexNext = index + value.length();
								char nextChar;
								if(textViolation1.length()>indexNext + 1)
									nextChar = textViolation1.toCharArray()[indexNext];
								else
									nextChar = (char) 1;
								
								if(Character.isLetter(nextChar)) {
									startIndex = indexNext;
									continue;
								}
								
								
								Replacement replacement = new Replacement();
								replacement.padezhNumber = pc;
								replacement.multiNumber = mc;								
								
								indexer++;
								replacement.id = indexer;
								
								SPR_ViolationObject sprViolationObject = serviceViolationObject.getObjectByIdNotLazy(arrViolationObject.get(e).getId());								
								replacement.object = getStrunitFromObject(sprViolationObject);
																
								replacementList.add(replacement);
								
								textViolation1 = textViolation1.substring(0, index) + replacement.getTextTemplate() + textViolation1.substring(index + value.length());
								startIndex = index + replacement.getTextTemplate().length();
								
							}
							
						}
						
					}
					
				}
			
			modifiedText = textViolation1;
		}

		// This final copy of the text after both passes is needed by the comparators. The merges
		// below shorten textViolation1 but not this copy.
		final String textViolation = textViolation1;
		
		// Orders replacements by where their template first occurs in the rewritten text, so the
		// merge loop sees them from left to right.
		Collections.sort(replacementList, new Comparator<Replacement>() {
			@Override
			public int compare(Replacement r1, Replacement r2) {
				return Integer.valueOf(textViolation.indexOf(r1.getTextTemplate())).
						compareTo(Integer.valueOf(textViolation.indexOf(r2.getTextTemplate())));
			}
		});
		
		
		// The bound is re-read on every pass, so removals shorten the loop. Positions are taken
		// from textViolation1, which each merge shortens.
		for (int nReplacement = 0; nReplacement < replacementList.size()-1; nReplacement++) {
			Replacement replacement = replacementList.get(nReplacement);
			int keyReplacement = textViolation1.indexOf(replacement.getTextTemplate());
			int repStart = keyReplacement;
			int repEnd = repStart + replacement.getTextTemplate().length();
			
			Replacement nextReplacement = replacementList.get(nReplacement + 1);
			int nextKey = textViolation1.indexOf(nextReplacement.getTextTemplate());
			int nextRepStart = nextKey;
			int nextRepEnd = nextRepStart + nextReplacement.getTextTemplate().length();
			
			// This is the text from the end of this template to the start of the next. It relies
			// on the sort placing the next template later in the text.
			String interSpan = textViolation1.substring(repEnd, nextRepStart);
			String trimIS = interSpan.trim();
			
			// Two replacements merge only if the text between them, trimmed, is exactly ":", "и",
			// "," or "или" and both point to the same object id. For example, template A, then ",
			// ", then template B of the same object leaves only A in the text, holding B's
			// elements too.
			if (trimIS.equals(":") || trimIS.equals("и") || trimIS.equals(",") || trimIS.equals("или")) {
				if (replacement.object.getId().equals(nextReplacement.object.getId())) {
					replacement.elements.addAll(nextReplacement.elements);
					// Cuts the connector and the next template out of the working text, from the
					// end of this template to the end of the next.
					textViolation1 = textViolation1.substring(0, repEnd) + textViolation1.substring(nextRepEnd);				
					replacementList.remove(nextReplacement);
					// Steps back so the same replacement is compared with its new neighbour, which
					// lets a run such as "A, B и C" collapse into A.
					nReplacement--;
					StrunitInfo firstViolationElement = replacement.elements.isEmpty() ? null : replacement.elements.get(0);
					// After each merge, if the first element's plural name equals its parent
					// object's plural name, that element is dropped and showParent is set instead.
					// Because this runs after every merge, it can drop more than one leading
					// element.
					if(firstViolationElement != null && firstViolationElement.getParent().getNameMulti().equals(firstViolationElement.getNameMulti())) {
						replacement.elements.remove(firstViolationElement);
						replacement.showParent = true;						
					}
				}
			}
		}

		// Keyed by "rep_" plus the id. Counter ids are unique, so every replacement is kept and
		// only the list order is lost; the sort below restores it.
		HashMap<String, Replacement> map = new HashMap<>();
		
		for(Replacement itemReplacement : replacementList) {
			
			itemReplacement.textOriginal = textOriginal;
			// Every replacement gets the same original text and the same final working text with
			// all merges applied.
			itemReplacement.textModified = textViolation1;
			
			
			// textBefore is the text to the left of the template, back to just after the last "]"
			// before it. With no "]", it runs from the start of the text.
			int index = textViolation1.indexOf(itemReplacement.getTextTemplate());
			String sLeft = textViolation1.substring(0, index);
			int index1 = sLeft.lastIndexOf("]");
			if(index1 > -1) 
				sLeft = sLeft.substring(index1+1);
				
			itemReplacement.setTextBefore(sLeft);
			
			// textAfter is the text to the right of the template, up to the next "[". With none,
			// it runs to the end, including the trailing space added earlier.
			String sRight = textViolation1.substring(index+itemReplacement.getTextTemplate().length());			
			index1 = sRight.indexOf("[");
			if(index1 > -1)
				sRight = sRight.substring(0, index1);			
				
			itemReplacement.setTextAfter(sRight);

			
			itemReplacement.setSignViolation(true);
	        String key = "rep_" + itemReplacement.id;

	        if (!map.containsKey(key))
	            map.put(key, itemReplacement);
		}

		
		// Sorting uses positions in the text before merging. Merges only delete spans, so the
		// relative order matches the final text.
		List<Replacement> result = map.values().stream().collect(Collectors.toList());

		result.sort((r1, r2) -> Integer.valueOf(textViolation.indexOf(r1.getTextTemplate()))
				.compareTo(Integer.valueOf(textViolation.indexOf(r2.getTextTemplate()))));

		return result;

	}

	
	/**
	 * Runs the same steps as getViolationReplacementListFromText on the not-violation text and
	 * marks the replacements as not-violation.
	 */
	public List<Replacement> getNotViolationReplacementListFromText(Long idViolation) {
		List<Replacement> replacementList = new ArrayList<>();

		SPR_Violation violation = serviceSprViolation.getById(idViolation);
		if(violation == null)
			return replacementList;
		
		String textOriginal = violation.getNotViolationText();

		// The not-violation text must not be null; it is normalised the same way as the violation
		// text.
		String textViolation1 = violation.getNotViolationText().replace((char) 160, ' ') + " ";
		String modifiedText = textViolation1;
		int indexer=0;
		
		List<SPR_ViolationElement> arrViolationElement = serviceViolationObject.getElementAllByLen();
		for(int e=0; e<arrViolationElement.size(); e++) {
			for(int pc=1; pc<7; pc++) 
				for(int mc=0; mc<2; mc++) {
					String value = arrViolationElement.get(e).getNameOnNumber(pc, mc);
					if (value != null && value.trim().length() != 0) {
						value = value.replace((char) 160, ' ');
						
						if(value.trim().length() != 0) {						
							for (int startIndex=0;;) {
								int index = textViolation1.indexOf(value, startIndex);
								String temp = textViolation1.substring(startIndex);
								if (index < 0) break;
								int indexNext = index + value.length();
								char nextChar;
								if(textViolation1.length()>indexNext + 1)
									nextChar = textViolation1.toCharArray()[indexNext];
								else
									nextChar = (char) 1;
								
								if(Character.isLetter(nextChar)) {
									startIndex = indexNext;
									continue;
								}
								
								
								Replacement replacement = new Replacement();
								replacement.padezhNumber = pc;
								replacement.multiNumber = mc;								
								
								indexer++;
								replacement.id = indexer;
								
								SPR_ViolationObject sprViolationObject = serviceViolationObject.getObjectByIdNotLazy(arrViolationElement.get(e).getObject().getId());								
								replacement.object = getStrunitFromObject(sprViolationObject);
								SPR_ViolationElement sprViolationElement = arrViolationElement.get(e);
								sprViolationElement.setObject(sprViolationObject);
								replacement.elements.add(getStrunitFromElement(sprViolationElement, replacement.object));
								
								replacementList.add(replacement);
								
								textViolation1 = textViolation1.substring(0, index) + replacement.getTextTemplate() + textViolation1.substring(index + value.length());
								startIndex = index + replacement.getTextTemplate().length();
								
							}
							
						}
						
					}
					
				}
			
			modifiedText = textViolation1;
		}


		List<SPR_ViolationObject> arrViolationObject = serviceViolationObject.getObjectAllByLen();
		for(int e=0; e<arrViolationObject.size(); e++) {
			// Unlike the violation method, object forms here are tried for pc 1 to 6 only.
			for(int pc=1; pc<7; pc++) 
				for(int mc=0; mc<2; mc++) {
					String value = arrViolationObject.get(e).getNameOnNumber(pc, mc);
					if (value != null && value.trim().length() != 0) {
						value = value.replace((char) 160, ' ');
						
						if(value.trim().length() != 0) {						
							for (int startIndex=0;;) {
								int index = textViolation1.indexOf(value, startIndex);
								String temp = textViolation1.substring(startIndex);
								if (index < 0) break;
								int indexNext = index + value.length();
								char nextChar;
								if(textViolation1.length()>indexNext + 1)
									nextChar = textViolation1.toCharArray()[indexNext];
								else
									nextChar = (char) 1;
								
								if(Character.isLetter(nextChar)) {
									startIndex = indexNext;
									continue;
								}
								
								
								Replacement replacement = new Replacement();
								replacement.padezhNumber = pc;
								replacement.multiNumber = mc;								
								
								indexer++;
								replacement.id = indexer;
								
								SPR_ViolationObject sprViolationObject = serviceViolationObject.getObjectByIdNotLazy(arrViolationObject.get(e).getId());								
								replacement.object = getStrunitFromObject(sprViolationObject);
																
								replacementList.add(replacement);
								
								textViolation1 = textViolation1.substring(0, index) + replacement.getTextTemplate() + textViolation1.substring(index + value.length());
								startIndex = index + replacement.getTextTemplate().length();
								
							}
							
						}
						
					}
					
				}
			
			modifiedText = textViolation1;
		}
		
		final String textViolation = textViolation1;
		
		Collections.sort(replacementList, new Comparator<Replacement>() {
			@Override
			public int compare(Replacement r1, Replacement r2) {
				return Integer.valueOf(textViolation.indexOf(r1.getTextTemplate())).
						compareTo(Integer.valueOf(textViolation.indexOf(r2.getTextTemplate())));
			}
		});
		
		
		// Uses the same connector and same-object merge rule as the violation method.
		for (int nReplacement = 0; nReplacement < replacementList.size()-1; nReplacement++) {
			Replacement replacement = replacementList.get(nReplacement);
			int keyReplacement = textViolation1.indexOf(replacement.getTextTemplate());
			int repStart = keyReplacement;
			int repEnd = repStart + replacement.getTextTemplate().length();
			
			Replacement nextReplacement = replacementList.get(nReplacement + 1);
			int nextKey = textViolation1.indexOf(nextReplacement.getTextTemplate());
			int nextRepStart = nextKey;
			int nextRepEnd = nextRepStart + nextReplacement.getTextTemplate().length();
			
			String interSpan = textViolation1.substring(repEnd, nextRepStart);
			String trimIS = interSpan.trim();
			
			if (trimIS.equals(":") || trimIS.equals("и") || trimIS.equals(",") || trimIS.equals("или")) {
				if (replacement.object.getId().equals(nextReplacement.object.getId())) {
					replacement.elements.addAll(nextReplacement.elements);
					textViolation1 = textViolation1.substring(0, repEnd) + textViolation1.substring(nextRepEnd);				
					replacementList.remove(nextReplacement);
					nReplacement--;
					StrunitInfo firstViolationElement = replacement.elements.isEmpty() ? null : replacement.elements.get(0);
					if(firstViolationElement != null && firstViolationElement.getParent().getNameMulti().equals(firstViolationElement.getNameMulti())) {
						replacement.elements.remove(firstViolationElement);
						replacement.showParent = true;						
					}
				}
			}
		}

		HashMap<String, Replacement> map = new HashMap<>();
		
		for(Replacement itemReplacement : replacementList) {
			
			itemReplacement.textOriginal = textOriginal;
			itemReplacement.textModified = textViolation1;
			
			
			int index = textViolation1.indexOf(itemReplacement.getTextTemplate());
			String sLeft = textViolation1.substring(0, index);
			int index1 = sLeft.lastIndexOf("]");
			if(index1 > -1) 
				sLeft = sLeft.substring(index1+1);
				
			itemReplacement.setTextBefore(sLeft);
			
			String sRight = textViolation1.substring(index+itemReplacement.getTextTemplate().length());			
			index1 = sRight.indexOf("[");
			if(index1 > -1)
				sRight = sRight.substring(0, index1);			
				
			itemReplacement.setTextAfter(sRight);

			
			// saveViolationStructure uses signViolation false to send these replacements to the
			// not-violation structure.
			itemReplacement.setSignViolation(false);
	        String key = "rep_" + itemReplacement.id;

	        if (!map.containsKey(key))
	            map.put(key, itemReplacement);
		}

		
		List<Replacement> result = map.values().stream().collect(Collectors.toList());

		result.sort((r1, r2) -> Integer.valueOf(textViolation.indexOf(r1.getTextTemplate()))
				.compareTo(Integer.valueOf(textViolation.indexOf(r2.getTextTemplate()))));

		return result;

	}	
	
	
	
	/**
	 * Rebuilds replacements from the stored structure, one per bracketed numeric group in the
	 * structure text, in the order the groups appear. Each group's rows supply the object, its
	 * form, showParent and the elements. A missing violation, or a null or empty structure text,
	 * gives an empty list.
	 */
	public List<Replacement> getViolationReplacementListFromStructure(Long idViolation) {
		List<Replacement> replacementList = new ArrayList<>();

		SPR_Violation violation = serviceSprViolation.getById(idViolation);
		if(violation == null)
			return replacementList;
		
		
		String textStructure = violation.getViolationStructure();
		if(textStructure == null)
			return replacementList;
		
		if(textStructure.length() < 1)
			return replacementList;
		

		// Group ids are read as written in the text: "a [12] b [7]" gives "12" and "7".
		List<String> listGrup = GetWithIn(textStructure);		
		// All structure rows of the violation are loaded once and filtered per group below.
		List<SPR_ViolationStructure> violationStructureList = serviceSprViolation.getViolationStructure(idViolation);

		for(int i = 0; i < listGrup.size(); i++) {
			
			// Each group is built inside its own try. Any exception leaves that group out, and the
			// loop goes on to the next one.
			try {			

				// A group text that is not a number throws here, so only that group is dropped.
				long id = Long.valueOf(listGrup.get(i));			
				
				Replacement replacement = new Replacement();
				replacement.setSignViolation(true);
				replacement.textOriginal = violation.getViolationText();
				// textModified holds the stored structure text, and the template is looked up
				// there below.
				replacement.textModified = violation.getViolationStructure();
				replacement.id = id;
				
				// Only the first type 1 row of the group is used; its case, plural flag and
				// showName fill the replacement.
				for (int j = 0; j < violationStructureList.size(); j++) {
					if (violationStructureList.get(j).getIdGroup().equals(id)) {
						SPR_ViolationStructure structure = violationStructureList.get(j);

						if (structure.getCodeTypeElement() == 1) {
							SPR_ViolationObject object = serviceViolationObject.getObjectByIdNotLazy(structure.getIdSpr());
							StrunitInfo strunitInfo = getStrunitFromObject(object);
							replacement.object = strunitInfo;	
							replacement.showParent = structure.isShowName();
							replacement.padezhNumber = structure.getCodePadeg();
							// multiNumber is 1 for a plural row and 0 otherwise, matching the mc
							// values of the text search.
							replacement.multiNumber = structure.isMulti() ? 1 : 0;			
							
							break;
						}
					}
				}			

				
				// Every type 2 row of the group adds an element node, in row order. If the group
				// has no type 1 row, object is null, getStrunitFromElement throws, and the group
				// is dropped.
				for (int j = 0; j < violationStructureList.size(); j++) {
					if (violationStructureList.get(j).getIdGroup().equals(id)) {
						SPR_ViolationStructure structure = violationStructureList.get(j);

						if (structure.getCodeTypeElement() == 2) {								
							SPR_ViolationElement element = serviceViolationObject.getElementById(structure.getIdSpr());													
							StrunitInfo strunitInfo = getStrunitFromElement(element, replacement.object);
							replacement.elements.add(strunitInfo);
						}
					}
				}

	
				String template = replacement.getTextTemplate();
				// If the template does not occur in the stored text, indexOf gives -1, substring
				// throws, and the group is dropped.
				int posTemplate = replacement.textModified.indexOf(template);
				replacement.setTextBefore(replacement.textModified.substring(0, posTemplate));
				replacement.setTextAfter(replacement.textModified.substring(posTemplate+template.length()));
				
				// textBefore is cut to after its last "]" only when it also contains a "[".
				// Likewise, textAfter is cut before its first "[" only when it also contains a
				// "]".
				int p0 = replacement.getTextBefore().lastIndexOf("[");
				int p1 = replacement.getTextBefore().lastIndexOf("]");
				if(p0>-1 && p1>-1)
					replacement.setTextBefore(replacement.getTextBefore().substring(p1+1));
				
				p0 = replacement.getTextAfter().indexOf("[");
				p1 = replacement.getTextAfter().lastIndexOf("]");
				if(p0>-1 && p1>-1)
					replacement.setTextAfter(replacement.getTextAfter().substring(0, p0));
				
				// Stores the value getTextFull computes now in the textFull field.
				replacement.textFull = replacement.getTextFull();
				
				replacementList.add(replacement);
			} catch (Exception e) {
				
			}
		}

		// The result keeps the order of the groups in the structure text.
		List<Replacement> result = replacementList;

		return result;

	}	
	
	
	

	/**
	 * Does the same as getViolationReplacementListFromStructure for the not-violation structure
	 * text, while rows are still loaded by violation id and matched by group.
	 */
	public List<Replacement> getNotViolationReplacementListFromStructure(Long idViolation) {
		List<Replacement> replacementList = new ArrayList<>();

		SPR_Violation violation = serviceSprViolation.getById(idViolation);
		if(violation == null)
			return replacementList;
		
		
		String textStructure = violation.getNotViolationStructure();
		if(textStructure == null)
			return replacementList;
		
		if(textStructure.length() < 1)
			return replacementList;
		

		List<String> listGrup = GetWithIn(textStructure);		
		List<SPR_ViolationStructure> violationStructureList = serviceSprViolation.getViolationStructure(idViolation);

		for(int i = 0; i < listGrup.size(); i++) {
			
			try {			

				long id = Long.valueOf(listGrup.get(i));			
				
				Replacement replacement = new Replacement();
				replacement.setSignViolation(false);
				replacement.textOriginal = violation.getNotViolationText();
				replacement.textModified = violation.getNotViolationStructure();
				replacement.id = id;
				
				for (int j = 0; j < violationStructureList.size(); j++) {
					if (violationStructureList.get(j).getIdGroup().equals(id)) {
						SPR_ViolationStructure structure = violationStructureList.get(j);

						if (structure.getCodeTypeElement() == 1) {
							SPR_ViolationObject object = serviceViolationObject.getObjectByIdNotLazy(structure.getIdSpr());
							StrunitInfo strunitInfo = getStrunitFromObject(object);
							replacement.object = strunitInfo;	
							replacement.showParent = structure.isShowName();
							replacement.padezhNumber = structure.getCodePadeg();
							replacement.multiNumber = structure.isMulti() ? 1 : 0;			
							
							break;
						}
					}
				}			

				
				for (int j = 0; j < violationStructureList.size(); j++) {
					if (violationStructureList.get(j).getIdGroup().equals(id)) {
						SPR_ViolationStructure structure = violationStructureList.get(j);

						if (structure.getCodeTypeElement() == 2) {								
							SPR_ViolationElement element = serviceViolationObject.getElementById(structure.getIdSpr());													
							StrunitInfo strunitInfo = getStrunitFromElement(element, replacement.object);
							replacement.elements.add(strunitInfo);
						}
					}
				}

	
				String template = replacement.getTextTemplate();
				int posTemplate = replacement.textModified.indexOf(template);
				replacement.setTextBefore(replacement.textModified.substring(0, posTemplate));
				replacement.setTextAfter(replacement.textModified.substring(posTemplate+template.length()));
				
				int p0 = replacement.getTextBefore().lastIndexOf("[");
				int p1 = replacement.getTextBefore().lastIndexOf("]");
				if(p0>-1 && p1>-1)
					replacement.setTextBefore(replacement.getTextBefore().substring(p1+1));
				
				p0 = replacement.getTextAfter().indexOf("[");
				p1 = replacement.getTextAfter().lastIndexOf("]");
				if(p0>-1 && p1>-1)
					replacement.setTextAfter(replacement.getTextAfter().substring(0, p0));
				
				replacement.textFull = replacement.getTextFull();
				
				replacementList.add(replacement);
			} catch (Exception e) {
				
			}
			
		}

		List<Replacement> result = replacementList;

		return result;

	}	
	
	
	/**
	 * Returns the text inside each bracket pair, left to right: "a [12] b [7] c" gives "12" and
	 * "7". Both brackets are searched from the same start, so "[1[2]" gives "1[2".
	 */
	public List<String> GetWithIn(String textStructure) {
        List<String> listGrup = new ArrayList<>();

        int start = 0;
        int p0 = textStructure.indexOf("[", start);
        int p1 = textStructure.indexOf("]", start);
        
        // The scan stops at the first pair that is empty or out of order. "[]" ends it, and so
        // does a "]" before the next "[": "x] [5]" returns nothing.
        while (p0 > -1 && p0 + 1 < p1) {
            String grup = textStructure.substring(p0 + 1, p1);
            listGrup.add(grup);
            // The next search starts after the closing bracket, so each pair is read once.
            start = p1 + 1;
            p0 = textStructure.indexOf("[", start);
            p1 = textStructure.indexOf("]", start);
        }        
        
        
        return listGrup;
    }

	
	/**
	 * Returns a ViolationRow whose structure text has each bracketed group id replaced by readable
	 * names. The object name goes in angle brackets when its row has showName, then ":" when the
	 * group has more than two rows, then each element name in parentheses. A missing violation, or
	 * a null or empty structure, gives an empty ViolationRow.
	 */
	public ViolationRow getViolationStructureOriginal(Long idViolation) {
		ViolationRow violationRow = new ViolationRow();
		SPR_Violation violation = serviceSprViolation.getById(idViolation);
		if(violation == null)
			return violationRow;
		
		String text = violation.getViolationText();
		String textViolation = violation.getViolationText().replace((char) 160, ' ') + " ";
		
		String textStructure = violation.getViolationStructure();
		if(textStructure == null)
			return violationRow;
		
		if(textStructure.length() < 1)
			return violationRow;
		
		// pos is absolute, and span is the offset of the next "]" from it, so the group id lies
		// between pos+1 and pos+span. The text must contain a "[" here: with none, pos is -1 and
		// substring(-1) throws.
		int pos = textStructure.indexOf("[");
		int span = textStructure.substring(pos).indexOf("]");
		while(pos > -1 && span > -1) {
			String sKeyGrup = textStructure.substring(pos+1, pos+span);
			// The group id must be numeric, or Long.valueOf throws out of the method.
			long keyGrup = Long.valueOf(sKeyGrup);
			// Rows are loaded by group number alone, without the violation id.
			List<SPR_ViolationStructure> structure = serviceSprViolation.getViolationStructureByGrup(keyGrup);
			
			long objectIdSpr = -1;
			// These defaults apply when the group has no type 1 row, so element names then come in
			// form 1, singular.
			int padezhNumber = 1;
			int multiNumber = 0;
			boolean objectIsShowName = false;
			SPR_ViolationObject object = null;
			String textReplace = "";
			String objectName = "";
			
			for(int i=0; i<structure.size(); i++) {
				if(structure.get(i).getCodeTypeElement() == 1) {
					objectIdSpr = structure.get(i).getIdSpr();
					padezhNumber = structure.get(i).getCodePadeg();
					objectIsShowName = structure.get(i).isShowName();
					multiNumber = structure.get(i).isMulti()?1:0;
					// The object is loaded and named only when showName is set; otherwise the
					// replacement text starts with no object part.
					if(objectIsShowName) {
						object = serviceViolationObject.getObjectById(objectIdSpr);
						objectName = object.getNameOnNumber(padezhNumber, multiNumber);
						textReplace = "<" + objectName + ">";
					}
					break;
				}
			}

			// The colon depends only on the row count. An object row and two element rows give
			// "<A>:", while one object row and one element row give no colon.
			if(structure.size()>2)
				textReplace = textReplace + ":";

			SPR_ViolationElement element = null;
			long elementIdSpr = -1;
			String elementName = "";
			for(int i=0; i<structure.size(); i++) {
				if(structure.get(i).getCodeTypeElement() == 2) {
					elementIdSpr = structure.get(i).getIdSpr();
					element = serviceViolationObject.getElementById(elementIdSpr);
					elementName = element.getNameOnNumber(padezhNumber, multiNumber);
					
					textReplace = textReplace + "(" + elementName + ")";
					// A comma follows each element row that is not the last row of the list. Rows
					// object A, element B and element C give "<A>:(B),(C)".
					if(i<structure.size()-1)
						textReplace = textReplace + ",";
				}
			}					
			
			
			// String.replace changes every occurrence of this bracketed id, so a group written
			// twice is rewritten in one step.
			textStructure = textStructure.replace("[" + sKeyGrup + "]", "[" + textReplace + "]");
			
			// The rewritten group now ends at pos + textReplace length + 1. The next "[" is
			// searched from just after it, and span is re-measured from the new pos.
			span = textReplace.length()+1;				
			int posNew = textStructure.substring(pos + span + 1).indexOf("[");
			if(posNew>-1) {
				pos = pos + span + 1 + posNew;
				span = textStructure.substring(pos).indexOf("]");				
			}else {
				pos = -1;
				span = -1;
			}
		}
						
		violationRow.setTextViolationStructure(textStructure);
		
		return violationRow;		
	}
	

	/**
	 * Writes replacements as structure rows: first those with signViolation true into the
	 * violation structure, then the rest into the not-violation structure. It returns false and
	 * writes nothing when the violation already has structure rows. Otherwise it returns true,
	 * even for an empty list.
	 */
	public boolean saveViolationStructure(Long idViolation, List<Replacement> replacementAllList) {

		List<SPR_ViolationStructure> oldViolationStructureList = serviceSprViolation.getViolationStructure(idViolation);
		if(oldViolationStructureList.size() > 0) {
			return false;
		}		
		
		List<Replacement> replacementList = new ArrayList<>();
		List<Replacement> replacementNotList = new ArrayList<>();
		for(int i=0; i<replacementAllList.size(); i++) {
			if(replacementAllList.get(i).isSignViolation())
				replacementList.add(replacementAllList.get(i));
			else
				replacementNotList.add(replacementAllList.get(i));
		}

		
		// New groups are numbered upward from the current maximum group number.
		long maxGrup = serviceSprViolation.getMaxGrupStructure();
		SPR_Violation violation = serviceSprViolation.getAfById(idViolation);
		
		// The first replacement's textModified becomes the base structure text; each replacement's
		// template in it is replaced below by its group number.
		if(replacementList.size() > 0)
			violation.setViolationStructure(replacementList.get(0).textModified);		
		
		for(int i=0; i<replacementList.size(); i++) {
			
			// Each replacement gets the next group number, and all of its rows share it.
			maxGrup = maxGrup + 1;
			groupWrite group = new groupWrite();
			group.idGroup = maxGrup;
			
			
			// Both branches write the same object row; only the branch with elements can add
			// element rows.
			if(replacementList.get(i).elements.size()>0) {				
				SPR_ViolationStructure structureObj = new SPR_ViolationStructure();
				structureObj.setIdGroup(maxGrup);
				structureObj.setCodeTypeElement(StructureElementTypes.STRUCTURE_OBJECT.getValue());
				structureObj.setIdSpr(replacementList.get(i).object.getId());
				// codePadeg comes from getCaseKey, and the multi flag from getPluralKey, where 1
				// or more means plural.
				structureObj.setCodePadeg(replacementList.get(i).getCaseKey());
				
				// numbersSelected must have at least one entry. A value of 0 sets showName, and 2
				// (checked below) also writes the element rows. Any other value writes just the
				// object row, without showName.
				if(replacementList.get(i).numbersSelected.get(0).equals(0))
					structureObj.setShowName(true);
				else
					structureObj.setShowName(false);
				
				if(replacementList.get(i).getPluralKey() < 1)
					structureObj.setMulti(false);
				else
					structureObj.setMulti(true);
								
				structureObj.setViolation(violation);
				structureObj.setSignViolation(true);
				
				group.elements.add(structureObj);
				
				if(replacementList.get(i).numbersSelected.get(0).equals(2)) {
					for(int e=0; e<replacementList.get(i).elements.size(); e++) {
						SPR_ViolationStructure structureElem = new SPR_ViolationStructure();
						structureElem.setIdGroup(maxGrup);
						structureElem.setCodeTypeElement(StructureElementTypes.STRUCTURE_ELEMENT.getValue());
						structureElem.setIdSpr(replacementList.get(i).elements.get(e).getId());
						// Element rows leave the multi flag unset and carry no case, so
						// getViolationStructureOriginal takes their form from the object row.
						structureElem.setMultiNull();					
						structureElem.setViolation(violation);
						structureElem.setSignViolation(true);
						
						group.elements.add(structureElem);
					}
				}
				
			}else {				
				
				SPR_ViolationStructure structureObj = new SPR_ViolationStructure();
				structureObj.setIdGroup(maxGrup);
				structureObj.setCodeTypeElement(StructureElementTypes.STRUCTURE_OBJECT.getValue());
				structureObj.setIdSpr(replacementList.get(i).object.getId());
				structureObj.setCodePadeg(replacementList.get(i).getCaseKey());
				if(replacementList.get(i).numbersSelected.get(0).equals(0))
					structureObj.setShowName(true);
				else
					structureObj.setShowName(false);
				
				if(replacementList.get(i).getPluralKey() < 1)
					structureObj.setMulti(false);
				else
					structureObj.setMulti(true);
								
				structureObj.setViolation(violation);
				structureObj.setSignViolation(true);
				
				group.elements.add(structureObj);
				
			}			
			
			// Rows are saved one by one, and the returned entities replace the unsaved ones, so
			// any re-save below works on the saved instances.
			List<SPR_ViolationStructure> savedViolationStructureList = new ArrayList<>();
			for(int e=0; e<group.elements.size(); e++) {				
				SPR_ViolationStructure saved = serviceSprViolation.saveOrUpdateStructure(group.elements.get(e));
				savedViolationStructureList.add(saved);
			}
			
			group.elements = savedViolationStructureList;
			
			// the group number may already be taken: move the saved rows to a fresh group
			List<SPR_ViolationStructure> groupViolationStructureList = serviceSprViolation.getViolationStructureByGrup(group.idGroup);
			if(groupViolationStructureList.size() > savedViolationStructureList.size()) {
				// The maximum is re-read after these saves and then incremented to give the new
				// number.
				maxGrup = serviceSprViolation.getMaxGrupStructure();
				maxGrup = maxGrup + 1;
				
				savedViolationStructureList = new ArrayList<>();
				for(int e=0; e<group.elements.size(); e++) {
					// The saved rows are moved to the new number and saved again.
					group.elements.get(e).setIdGroup(maxGrup);
					SPR_ViolationStructure saved = serviceSprViolation.saveOrUpdateStructure(group.elements.get(e));
					savedViolationStructureList.add(saved);
				}
				
				// The template in the structure text is then replaced by the group number the rows
				// finally carry.
				group.elements = savedViolationStructureList;				
				
				//Вписать связь grup
				violation.setViolationStructure(violation.getViolationStructure().replace(replacementList.get(i).getTextTemplate(), "[" + maxGrup + "]"));
				
			}else {
				//Вписать связь grup
				violation.setViolationStructure(violation.getViolationStructure().replace(replacementList.get(i).getTextTemplate(), "[" + maxGrup + "]"));
			}
			
		}

		// The violation is saved once, after all templates are replaced, and only when there was
		// at least one replacement of this sign.
		if(replacementList.size()>0)
			serviceSprViolation.saveOrUpdate(violation);

		
		// Both values are re-read, so not-violation groups are numbered above those just written
		// and the violation reflects the save above before its not-violation structure is set.
		maxGrup = serviceSprViolation.getMaxGrupStructure();
		violation = serviceSprViolation.getAfById(idViolation);
		
		// Replacements with signViolation false follow the same steps, written with
		// setNoViolationStructure and sign false.
		if(replacementNotList.size() > 0)
			violation.setNoViolationStructure(replacementNotList.get(0).textModified);		
		
		for(int i=0; i<replacementNotList.size(); i++) {
			
			maxGrup = maxGrup + 1;
			groupWrite group = new groupWrite();
			group.idGroup = maxGrup;
			
			if(replacementNotList.get(i).elements.size()>0) {				
				SPR_ViolationStructure structureObj = new SPR_ViolationStructure();
				structureObj.setIdGroup(maxGrup);
				structureObj.setCodeTypeElement(StructureElementTypes.STRUCTURE_OBJECT.getValue());
				structureObj.setIdSpr(replacementNotList.get(i).object.getId());
				structureObj.setCodePadeg(replacementNotList.get(i).getCaseKey());
				if(replacementNotList.get(i).numbersSelected.get(0).equals(0))
					structureObj.setShowName(true);
				else
					structureObj.setShowName(false);
				
				if(replacementNotList.get(i).getPluralKey() < 1)
					structureObj.setMulti(false);
				else
					structureObj.setMulti(true);
								
				structureObj.setViolation(violation);
				structureObj.setSignViolation(false);
				
				group.elements.add(structureObj);
				
				if(replacementNotList.get(i).numbersSelected.get(0).equals(2)) {
					for(int e=0; e<replacementNotList.get(i).elements.size(); e++) {
						SPR_ViolationStructure structureElem = new SPR_ViolationStructure();
						structureElem.setIdGroup(maxGrup);
						structureElem.setCodeTypeElement(StructureElementTypes.STRUCTURE_ELEMENT.getValue());
						structureElem.setIdSpr(replacementNotList.get(i).elements.get(e).getId());
						structureElem.setMultiNull();					
						structureElem.setViolation(violation);
						structureElem.setSignViolation(false);
						
						group.elements.add(structureElem);
					}
				}
				
			}else {				
				
				SPR_ViolationStructure structureObj = new SPR_ViolationStructure();
				structureObj.setIdGroup(maxGrup);
				structureObj.setCodeTypeElement(StructureElementTypes.STRUCTURE_OBJECT.getValue());
				structureObj.setIdSpr(replacementNotList.get(i).object.getId());
				structureObj.setCodePadeg(replacementNotList.get(i).getCaseKey());
				if(replacementNotList.get(i).numbersSelected.get(0).equals(0))
					structureObj.setShowName(true);
				else
					structureObj.setShowName(false);
				
				if(replacementNotList.get(i).getPluralKey() < 1)
					structureObj.setMulti(false);
				else
					structureObj.setMulti(true);
								
				structureObj.setViolation(violation);
				structureObj.setSignViolation(false);
				
				group.elements.add(structureObj);
				
			}			
			
			List<SPR_ViolationStructure> savedViolationStructureList = new ArrayList<>();
			for(int e=0; e<group.elements.size(); e++) {				
				SPR_ViolationStructure saved = serviceSprViolation.saveOrUpdateStructure(group.elements.get(e));
				savedViolationStructureList.add(saved);
			}
			
			group.elements = savedViolationStructureList;
			
			// This is the same collision check as for the violation groups, applied to the
			// not-violation rows.
			List<SPR_ViolationStructure> groupViolationStructureList = serviceSprViolation.getViolationStructureByGrup(group.idGroup);
			if(groupViolationStructureList.size() > savedViolationStructureList.size()) {
				maxGrup = serviceSprViolation.getMaxGrupStructure();
				maxGrup = maxGrup + 1;
				
				savedViolationStructureList = new ArrayList<>();
				for(int e=0; e<group.elements.size(); e++) {
					group.elements.get(e).setIdGroup(maxGrup);
					SPR_ViolationStructure saved = serviceSprViolation.saveOrUpdateStructure(group.elements.get(e));
					savedViolationStructureList.add(saved);
				}
				
				group.elements = savedViolationStructureList;				
				
				//Вписать связь grup
				violation.setNoViolationStructure(violation.getNoViolationStructure().replace(replacementNotList.get(i).getTextTemplate(), "[" + maxGrup + "]"));
				
			}else {
				//Вписать связь grup
				violation.setNoViolationStructure(violation.getNoViolationStructure().replace(replacementNotList.get(i).getTextTemplate(), "[" + maxGrup + "]"));
			}
			
		}

		if(replacementNotList.size()>0)
			serviceSprViolation.saveOrUpdate(violation);
		
		return true;
	}
	

	/**
	 * Copies an object entity into a root node with no parent; a null entity gives an empty node
	 * with default fields. The entity's element list must not be null, because every element is
	 * copied as a child node.
	 */
	public StrunitInfo getStrunitFromObject(SPR_ViolationObject sprViolationObject) {
		StrunitInfo strunitInfo = new StrunitInfo();		
		if(sprViolationObject != null) {		
			strunitInfo.setId(sprViolationObject.getId());
			// Root nodes have idParent null and existParent false, unlike element nodes.
			strunitInfo.setIdParent(null);
			strunitInfo.setDeleted(sprViolationObject.isDeleted());
			strunitInfo.setName(sprViolationObject.getName());
			strunitInfo.setNameMulti(sprViolationObject.getNameMulti());
			strunitInfo.setDateBegin(sprViolationObject.getDateBegin());
			strunitInfo.setDateEnd(sprViolationObject.getDateEnd());
			strunitInfo.setNameGenitive(sprViolationObject.getNameGenitive());
			strunitInfo.setNameGenitiveMulti(sprViolationObject.getNameGenitiveMulti());
			strunitInfo.setNameDative(sprViolationObject.getNameDative());
			strunitInfo.setNameDativeMulti(sprViolationObject.getNameDativeMulti());
			strunitInfo.setNameAccusative(sprViolationObject.getNameAccusative());
			strunitInfo.setNameAccusativeMulti(sprViolationObject.getNameAccusativeMulti());
			strunitInfo.setNameInstrumental(sprViolationObject.getNameInstrumental());
			strunitInfo.setNameInstrumentalMulti(sprViolationObject.getNameInstrumentalMulti());
			strunitInfo.setNamePrepositional(sprViolationObject.getNamePrepositional());
			strunitInfo.setNamePrepositionalMulti(sprViolationObject.getNamePrepositionalMulti());
			strunitInfo.setStandardTemplate(sprViolationObject.isStandartTemplate());
			strunitInfo.setDocument(sprViolationObject.isDocument());
			strunitInfo.setDict(sprViolationObject.isDict());
			strunitInfo.setTypeDict(sprViolationObject.getTypeDict());
			strunitInfo.setExistParent(false);
			strunitInfo.setParent(null);
			strunitInfo.setSelect(false);		
			
			List<StrunitInfo> elements = new ArrayList<>();
			for(SPR_ViolationElement sprViolationElement : sprViolationObject.getElements()) {
				StrunitInfo strunitInfoElement = getStrunitFromElement(sprViolationElement, strunitInfo);
				// Element nodes keep idParent as this object's id, but the parent reference is
				// cleared.
				strunitInfoElement.setParent(null);
				elements.add(strunitInfoElement);
			}
			strunitInfo.setElements(elements);
		}
		
		return strunitInfo;
	}


	/**
	 * Copies an element entity into a node linked to the given object node, which must not be null
	 * because its id becomes idParent. Unlike objects, no dict or document flags are copied, and
	 * standardTemplate is always false.
	 */
	public StrunitInfo getStrunitFromElement(SPR_ViolationElement sprViolationElement, StrunitInfo strunitInfoObject) {
		StrunitInfo strunitInfo = new StrunitInfo();				
		strunitInfo.setId(sprViolationElement.getId());
		strunitInfo.setIdParent(strunitInfoObject.getId());
		strunitInfo.setDeleted(sprViolationElement.isDeleted());
		strunitInfo.setName(sprViolationElement.getName());
		strunitInfo.setNameMulti(sprViolationElement.getNameMulti());
		strunitInfo.setDateBegin(sprViolationElement.getDateBegin());
		strunitInfo.setDateEnd(sprViolationElement.getDateEnd());
		strunitInfo.setNameGenitive(sprViolationElement.getNameGenitive());
		strunitInfo.setNameGenitiveMulti(sprViolationElement.getNameGenitiveMulti());
		strunitInfo.setNameDative(sprViolationElement.getNameDative());
		strunitInfo.setNameDativeMulti(sprViolationElement.getNameDativeMulti());
		strunitInfo.setNameAccusative(sprViolationElement.getNameAccusative());
		strunitInfo.setNameAccusativeMulti(sprViolationElement.getNameAccusativeMulti());
		strunitInfo.setNameInstrumental(sprViolationElement.getNameInstrumental());
		strunitInfo.setNameInstrumentalMulti(sprViolationElement.getNameInstrumentalMulti());
		strunitInfo.setNamePrepositional(sprViolationElement.getNamePrepositional());
		strunitInfo.setNamePrepositionalMulti(sprViolationElement.getNamePrepositionalMulti());
		strunitInfo.setStandardTemplate(false);
		strunitInfo.setExistParent(true);
		strunitInfo.setParent(strunitInfoObject);	
		strunitInfo.setSelect(false);
				
		return strunitInfo;
	}

	
	/**
	 * Converts each element in list order; every resulting node shares the same object node as
	 * parent.
	 */
	public List<StrunitInfo> getListStrunitFromListElement(List<SPR_ViolationElement> spr_violationElements, StrunitInfo strunitInfoObject) {
		List<StrunitInfo> list = new ArrayList<>();
		
		for(int i=0; i<spr_violationElements.size(); i++) {
			StrunitInfo strunitInfo = getStrunitFromElement(spr_violationElements.get(i), strunitInfoObject);
			list.add(strunitInfo);
		}
		
		return list;		
	}

	
	/**
	 * Returns a flat list of the objects that are not deleted, in the service's order, each with
	 * only id, names and dates set. An empty service result gives an empty list.
	 */
	public List<StrunitInfo> getStrunitAll(boolean withElements) {
		List<StrunitInfo> result = new ArrayList<>();
		
		List<SPR_ViolationObject> listStrunit = serviceViolationObject.getObjectAll();
		if(listStrunit.size() > 0) {
		
			HashMap<Long, StrunitInfo> map = new HashMap<>();
			
			//TODO withElements
			for(SPR_ViolationObject itemStrunit : listStrunit) {
				if(itemStrunit.isDeleted())
					continue;
				StrunitInfo strunit = new StrunitInfo();
				strunit.setId(itemStrunit.getId());
				strunit.setName(itemStrunit.getName());
				strunit.setNameMulti(itemStrunit.getNameMulti());
				strunit.setDateBegin(itemStrunit.getDateBegin());
				strunit.setDateEnd(itemStrunit.getDateEnd());
				result.add(strunit);
			}		
			
		}
		
		return result;
	}
		

}

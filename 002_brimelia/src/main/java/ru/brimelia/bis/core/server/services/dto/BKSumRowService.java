package ru.brimelia.bis.core.server.services.dto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.dto.BKSumRow;

/**
 * Сервис для работы с классом BKSumRow.
 *
 */
@Service
public class BKSumRowService {

	/**
	 * Процедура слияния коллекции сводных строк бюджетной классификации с картой сводных
	 * строк бюджетной классификации.
	 *
	 */
	public void mergeBKSumRowMap(Map<String, BKSumRow> destMap, List<BKSumRow> srcList) {
		// Summaries of matching kbk keys are added into destMap's rows in place. Unmatched source
		// rows are stored by reference, so later merges change those same objects.
		BKSumRow destRow = null;
		for (BKSumRow row : srcList) {
			if (destMap.containsKey(row.getKbk())) {
				destRow = destMap.get(row.getKbk());
				destRow.setSummary(destRow.getSummary() + row.getSummary());
			} else {
				destMap.put(row.getKbk(), row);
			}
		}
	}

	/**
	 * Процедура слияния коллекции сводных строк бюджетной классификации с коллекцией строк бюджетной
	 * классификации.
	 *
	 */
	public void mergeBKSumRowList(List<BKSumRow> destList,
			List<BKSumRow> srcList) {
		// создаём карту строк бюджетной классификации в выборке
		Map<String, BKSumRow> destMap = new HashMap<>();
		for (BKSumRow row : destList) {
			destMap.put(row.getKbk(), row);
		}
		BKSumRow destRow = null;
		for (BKSumRow row : srcList) {
			if (destMap.containsKey(row.getKbk())) {
				destRow = destMap.get(row.getKbk());
				destRow.setSummary(destRow.getSummary() + row.getSummary());
			} else {
				// The new row is not put into destMap. Two source rows with the same new kbk are
				// therefore both appended rather than summed.
				destList.add(row);
			}
		}
	}
}

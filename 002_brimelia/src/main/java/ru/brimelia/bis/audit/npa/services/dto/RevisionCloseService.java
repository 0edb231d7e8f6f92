package ru.brimelia.bis.audit.npa.services.dto;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.domain.dto.RevCloseData;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_RevisionService;

/**
 * Сервис для обработки логики закрытия предыдущей ревизии
 */
@Service
@PreAuthorize(value = "isAuthenticated()")
public class RevisionCloseService {
    @Inject
    NVA_SPR_AUD_RevisionService nva_SPR_AUD_RevisionService;

    /**
     * Закрыть предыдущую ревизию по текущей ревизии r
     *
     * @param r текущая ревизия
     */
    public void сlosePrev(NVA_SPR_AUD_NPA_Revision r) {
        NVA_SPR_AUD_NPA_Revision rr = findPrevRevision(r);
        // The previous revision is closed only when its end is open or falls on or after the new
        // begin. Its end becomes the day before: a new begin on the 10th gives an end on the 9th.
        if (rr != null && (rr.getDtEnd() == null || !rr.getDtEnd().isBefore(r.getDtBegin()))) {
            // Actual end of previous revision
            rr.setDtEnd(r.getDtBegin().minusDays(1));
            nva_SPR_AUD_RevisionService.update(rr, rr.getId());
        }
    }

    /**
     * Проверить нужно ли закрывать предыдущую ревизию по тукущей ревизии r
     *
     * @param r текущая ревизия
     * @return RevCloseData необходимость закрытия ревизии и ревизия, которую нужно закрыть
     */
    public RevCloseData needClosePrev(NVA_SPR_AUD_NPA_Revision r) {
        NVA_SPR_AUD_NPA_Revision rr = findPrevRevision(r);
        // This runs the same test as the closing method above but saves nothing. The result
        // carries the revision to close and its proposed end date.
        if (rr != null && (rr.getDtEnd() == null || !rr.getDtEnd().isBefore(r.getDtBegin()))) {
            return new RevCloseData(rr, r.getDtBegin().minusDays(1));
        }
        return new RevCloseData();
    }

    /**
     * Получить предыдущую ревизию
     *
     * @param rev текущая ревизия
     * @return объект NVA_SPR_AUD_NPA_Revision предыдущей ревизии или null если отсутствует
     */
    private NVA_SPR_AUD_NPA_Revision findPrevRevision(NVA_SPR_AUD_NPA_Revision rev) {

        List<NVA_SPR_AUD_NPA_Revision> revs = nva_SPR_AUD_RevisionService.findByNpa(rev.getId_NPA());
        // Without this check, the fallback below would call get(-1) on an empty list.
        if (revs.size() == 0) return null;
        // Every revision of the NPA needs a begin date, since a null key makes this sort throw.
        revs.sort(Comparator.comparing(NVA_SPR_AUD_NPA_Revision::getDtBegin));
        for (int i = 0; i < revs.size(); i++) {
            // The first revision starting on or after the given begin ends the search. One with
            // the same begin, including the given revision itself, is never returned as previous.
            if (revs.get(i).getDtBegin().isAfter(rev.getDtBegin())
                    || revs.get(i).getDtBegin().isEqual(rev.getDtBegin())) {
                if (i == 0) return null;
                else return revs.get(i - 1);
            }
        }
        // No revision starts on or after the given begin, so the latest one is the previous.
        return revs.get(revs.size() - 1);
    }
}

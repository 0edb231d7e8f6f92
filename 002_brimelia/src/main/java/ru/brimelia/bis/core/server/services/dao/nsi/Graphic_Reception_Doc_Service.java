/*
 * Loads the reception schedule documents of one budget code and document type and turns each row's
 * month and day into a date in the requested financial year. It returns the rows whose validity
 * years cover that year and whose date is not excluded, ordered by that date. The computed dates
 * are written onto every loaded entity, kept or not.
 */
package ru.brimelia.bis.core.server.services.dao.nsi;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.nsi.Graphic_Reception_Doc;
import ru.brimelia.bis.core.server.utils.DateUtilities;

@Service
public class Graphic_Reception_Doc_Service {


	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	public Graphic_Reception_Doc find(Long id) {

		Graphic_Reception_Doc result = entityManager.find(Graphic_Reception_Doc.class, id);
		return result;

	}

	public List<Graphic_Reception_Doc> findall(String codeGRBS, int finYear, List<Date> dates_exclude, String type_doc) {

		List<Graphic_Reception_Doc> result = new ArrayList<Graphic_Reception_Doc>();
		
		
		// type_doc is upper-cased before binding, so it must be non-null; deleted rows are dropped
		// by the query itself.
		List<Graphic_Reception_Doc> query = entityManager
				.createQuery("from Graphic_Reception_Doc i where i._CODE_GRBS = :codeGRBS and i._DOC_TYPE = :type_doc and i._IsDeleted = false ",
						Graphic_Reception_Doc.class)
				.setParameter("codeGRBS", codeGRBS).setParameter("type_doc", type_doc.toUpperCase()).getResultList();

		
		
		Calendar cal = Calendar.getInstance();
		
		
		// Exclusion dates go through the same rounding helper as each computed date, so contains
		// compares like-made Date values.
		List<Date> dates_eclude_without_time = new ArrayList<Date>();
		if (dates_exclude != null){
		  for (Date dateExclude : dates_exclude) {
		    dates_eclude_without_time.add(DateUtilities.getRoundedDownDate(dateExclude));
		  }
		}
		
		int year_beg = 0;
		int year_end = 3999;

		LocalDate datesGraph = null;
		
		for (Graphic_Reception_Doc gdoc : query) {
		  year_beg = 0;
		  year_end = 3999;

		  // Calendar months are zero-based: month 3, day 15 with finYear 2024 becomes set(2024, 2,
		  // 15), March 15, and the LocalDate below adds the 1 back.
		  cal.set(finYear, gdoc.get_DOC_MONTH() - 1, gdoc.get_DOC_DAY());
		  gdoc.setDateGraph(DateUtilities.getRoundedDownDate(cal.getTime()));
		  datesGraph = LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		  gdoc.setDateReport(datesGraph);
		  
		  cal.setTime(gdoc.get_DATE_BEGIN());
		  year_beg = cal.get(Calendar.YEAR);
		  if (gdoc.get_DATE_END() != null){
		    cal.setTime(gdoc.get_DATE_END());
		    year_end = cal.get(Calendar.YEAR);
		  }	  
		  
		  // Example: a begin date in 2020 with no end date gives the window 2020..3999, so finYear
		  // 2024 passes.
		  if ((finYear>= year_beg) && (finYear<=year_end)){
		    if (!dates_eclude_without_time.contains(gdoc.getDateGraph())){
		      result.add(gdoc);
		    }
		  }
		 	
		  Collections.sort(result, new Comparator<Graphic_Reception_Doc>() {

				@Override
				public int compare(Graphic_Reception_Doc o1, Graphic_Reception_Doc o2) {
					return o1.getDateGraph().compareTo(o2.getDateGraph());
				}

			});

		  
		}
		
		
		return result;

	}

}

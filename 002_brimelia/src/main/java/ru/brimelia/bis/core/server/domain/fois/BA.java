/*
 * Holds one budget row produced by a native SQL query. The BAResult mapping feeds nine string
 * columns into the nine-argument constructor. That constructor stores the codes as given, parses
 * the three sums into Doubles and assigns a fresh random id. Getters and setters then expose the
 * row. The no-argument constructor instead gives a row with blank codes, zero sums and a null id.
 */
package ru.brimelia.bis.core.server.domain.fois;

import java.util.UUID;

import javax.persistence.ColumnResult;
import javax.persistence.ConstructorResult;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;

/**
 * Columns are passed to the constructor by position, so this order must match its parameter order
 * exactly. Every column is read as a String, including the three sums, which the constructor
 * converts. The codeDep column ends up in depNum.
 */
@SqlResultSetMappings(value = { @SqlResultSetMapping(name = "BAResult", classes = {@ConstructorResult(targetClass = BA.class, columns = {@ColumnResult(name = "GRBSCode", type = String.class), @ColumnResult(name = "Category", type = String.class),
	@ColumnResult(name = "TargetItem", type = String.class), @ColumnResult(name = "TypeExp", type = String.class), @ColumnResult(name = "KOSGU", type = String.class),
	@ColumnResult(name = "codeDep", type = String.class), @ColumnResult(name = "SummaNext", type = String.class), @ColumnResult(name = "SummaPlan1", type = String.class),
	@ColumnResult(name = "SummaPlan2", type = String.class)})})})
@Entity
public class BA {

	// String primary key: rows built by the mapped constructor get a UUID, while the no-argument
	// constructor leaves it null until setId is called.
	@Id
	private String id;

	// The blank string and zero defaults apply only to the no-argument constructor; the mapped
	// constructor overwrites every one of these fields.
	private String category = "";

	private String GRBSCode = "";

	private String targetItem = "";

	private String typeExp = "";

	private String kosgu = "";

	private Double summaNext = 0.00;

	private Double summaPlan1 = 0.00;

	private Double summaPlan2 = 0.00;

	private String depNum = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTargetItem() {
		return targetItem;
	}

	public void setTargetItem(String targetItem) {
		this.targetItem = targetItem;
	}

	public String getTypeExp() {
		return typeExp;
	}

	public void setTypeExp(String typeExp) {
		this.typeExp = typeExp;
	}

	public String getKosgu() {
		return kosgu;
	}

	public void setKosgu(String kosgu) {
		this.kosgu = kosgu;
	}

	public Double getSummaNext() {
		return summaNext;
	}

	public void setSummaNext(Double summaNext) {
		this.summaNext = summaNext;
	}

	public Double getSummaPlan1() {
		return summaPlan1;
	}

	public void setSummaPlan1(Double summaPlan1) {
		this.summaPlan1 = summaPlan1;
	}

	public Double getSummaPlan2() {
		return summaPlan2;
	}

	public void setSummaPlan2(Double summaPlan2) {
		this.summaPlan2 = summaPlan2;
	}

	public String getDepNum() {
		return depNum;
	}

	public void setDepNum(String depNum) {
		this.depNum = depNum;
	}

	public String getGRBSCode() {
		return GRBSCode;
	}

	public void setGRBSCode(String GRBSCode) {
		this.GRBSCode = GRBSCode;
	}
	public BA(){

	}

	// Parameter names echo the mapping's column names, but binding is by position, not by name.
	public BA(String GRBSCode, String Category, String TargetItem, String TypeExp, String KOSGU, String codeDep, String SummaNext,
			String SummaPlan1, String SummaPlan2) {
		// A new random UUID on each call means two identical result rows still get distinct ids.
		this.id = UUID.randomUUID().toString();
		// Code columns are copied as given, so a null column replaces the blank default with null.
		this.GRBSCode = GRBSCode;
		this.category = Category;
		this.targetItem = TargetItem;
		this.typeExp = TypeExp;
		this.kosgu = KOSGU;
		this.depNum = codeDep;
		// A null sum becomes 0.0, and any other text goes through Double.valueOf. For example,
		// "1500.50" gives 1500.5, while non-numeric text throws NumberFormatException and the row
		// is not built.
		this.summaNext = SummaNext == null ? 0: Double.valueOf(SummaNext);
		this.summaPlan1 = SummaPlan1 == null ? 0: Double.valueOf(SummaPlan1);
		this.summaPlan2 = SummaPlan2 == null ? 0: Double.valueOf(SummaPlan2);
	}
}

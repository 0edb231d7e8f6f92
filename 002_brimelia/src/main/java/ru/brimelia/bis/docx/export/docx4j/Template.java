/*
 * Turns a DOCX template loaded from the classpath into a report. It parses the JSON text and fills
 * each ${...} placeholder in the main document from it. It then hands the body to TemplateSection
 * with an XHTML importer and saves the package to a file. Filling changes the wrapped package in
 * place, so a second createReport works on an already filled document.
 */
package ru.brimelia.bis.docx.export.docx4j;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.model.datastorage.migration.VariablePrepare;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

public class Template {	
	
	private WordprocessingMLPackage wordPackage;
	
	private Template(WordprocessingMLPackage wordPackage) {
		this.wordPackage = wordPackage;
	}
	
	public static Template loadFromFile(String templatePath) {
		
		// The path is resolved as a classpath resource, not a file-system path; I/O and load
		// failures become an IllegalStateException.
		try (InputStream stream = Template.class.getClassLoader().getResourceAsStream(templatePath)) {
			
			WordprocessingMLPackage wordPackage = WordprocessingMLPackage.load(stream);	
			return new Template(wordPackage);
			
		} catch (IOException | Docx4JException e) {

			String msg = String.format("Не удалось загрузить шаблон отчёта \"%s\"", templatePath);
			throw new IllegalStateException(msg, e);
		}		
	}
	
	public void createEmptyReport(File outputFile) {
		// Runs the same fill and save with empty JSON text.
		createReport("", outputFile);
	}
	
	public void createReport(String jsonData, File outputFile) {
		fill(jsonData);
		save(outputFile);
	}
	
	private void fill(String jsonData) { 
		
		JsonNode rootNode = JsonUtils.load(jsonData);

		// Placeholders are collected from the main part's XML before the run merge below.
		setVariableValues(wordPackage.getMainDocumentPart().getXML(), rootNode);
		
		TemplateSection templateSection = new TemplateSection(new XHTMLImporterImpl(wordPackage), 
				wordPackage.getMainDocumentPart().getContent(), rootNode);
		
		templateSection.make();
		
	}
	
	private void setVariableValues(String templateXml, JsonNode rootNode) {					
		
		Collection<String> variables = getVariables(templateXml);
		
		Map<String, String> values = variables.stream()
				.collect( Collectors.toMap( v -> v, v -> JsonUtils.getValue(rootNode, v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") ) );
		
		// VariablePrepare merges runs so that placeholders split across runs can be replaced;
		// failures here and in the replace are only printed, and filling continues.
		try {
			VariablePrepare.prepare(wordPackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			wordPackage.getMainDocumentPart().variableReplace(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void save(File outputFile) {
		
		try {
			wordPackage.save(outputFile);		
		} catch (Docx4JException e) {

			String msg = String.format("Ошибка при сохранении в файл\"%s\"", outputFile.getName());
			throw new IllegalStateException(msg, e);
		}
	}

	private static Collection<String> getVariables(String template) {
		
		Set<String> variables = new HashSet<>();
		
		// Matches case-insensitive names made only of letters and dots; for example,
		// "${Order.Number}" yields "Order.Number", and the set drops repeats.
		Pattern pattern = Pattern.compile("(?i)\\$\\{([\\.a-z]*?)\\}");
		Matcher matcher = pattern.matcher(template);
		while(matcher.find()) {
			variables.add(matcher.group(1));
		}
		
		return variables;
	}
}

/*
 * Parses NPA document text one line at a time with the ANTLR lexer and parser. Each line's parse
 * tree goes to a single visitor that builds one node tree across all lines. After reading,
 * underscore-prefixed node types are renamed to section or paragraph names along each root-to-leaf
 * path. The visitor's uncertainties map becomes the result's list of entries. Each call requires
 * an authenticated user and runs in a transaction.
 */
package ru.brimelia.bis.npa.services.dto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.apache.commons.lang3.StringUtils;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dto.NPANode;
import ru.brimelia.bis.npa.antlr.FZCustomLexer;
import ru.brimelia.bis.npa.antlr.FZParser;
import ru.brimelia.bis.npa.antlr.FZSimpleVisitor;
import ru.brimelia.bis.npa.domain.dto.NPAParseResult;
import ru.brimelia.bis.npa.domain.dto.NPATypeNumberMap;

/**
 * Сервис для парсинга структуры текстового документа нпа
 * 
 *
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NPADocTxtParserService {

    private static final String PARAGRAPH="Пункт";

    private static final String SECTION="Раздел";

    private static final String ARABIC="ARABICNUMBER";

    private static final String ROMAN="ROMANNUMBER";    

    /**
     * построчный разбор текста в дерево
     */
    public NPAParseResult parseStream(InputStream stream, String charset) throws IOException {
        // One visitor serves the whole stream, so the tree it builds from earlier lines carries
        // into later ones.
        FZSimpleVisitor visitor=new FZSimpleVisitor();

        InputStreamReader isr=new InputStreamReader(stream, charset);

        BufferedReader read=new BufferedReader(isr);
        String line=null;
        while((line=read.readLine())!=null) {                
            // Each line is lexed and parsed separately, so no grammar construct can span two
            // lines.
            CharStream strStream=CharStreams.fromString(line);               
            FZCustomLexer fzLexer = new FZCustomLexer(strStream);

            // Removing the lexer's listeners stops the default console reports for unrecognized
            // characters; the parser keeps its listeners.
            fzLexer.removeErrorListeners();

            CommonTokenStream commonTokenStream = new CommonTokenStream(fzLexer);
            FZParser fzParser = new FZParser(commonTokenStream);

            FZParser.LineContext ctx = fzParser.line();
            visitor.visit(ctx);                
        }                

        NPAParseResult res=new NPAParseResult();
        NPANode root=visitor.getInner();

        // The root starts with an empty history of assigned types.
        tryChangeNodeType(root, new ArrayList<String>());

        res.setTree(root);
        List<NPATypeNumberMap> errs=new ArrayList<>();
        // Each uncertainty key becomes the entry name and its value the header.
        for(Map.Entry<String, String> entry:visitor.getUncertainties().entrySet()) {
            NPATypeNumberMap map=new NPATypeNumberMap();
            map.setHeader(entry.getValue());
            map.setName(entry.getKey());
            errs.add(map);
        }
        res.setUncertainties(errs);

        return res;
    }

    /**
     * history holds the types already assigned on the path from the root, and each child gets its
     * own copy, so siblings never see each other's renames. Example: a root typed "_xARABICNUMBER"
     * becomes Пункт; its child "_yARABICNUMBER" stays unchanged because Пункт is in history; a
     * grandchild "_ROMANNUMBER" becomes Раздел.
     */
    private void tryChangeNodeType(NPANode node, List<String> history) {
        String newType=tryFindType(node.getData().getType());
        if(!StringUtils.isEmpty(newType)) {
            if(!history.contains(newType)) {
                // The original type is blanked once the node gets a named type.
                node.getData().setOriginalType("");
                node.getData().setType(newType);
                history.add(newType);
            }            
        }

        for(NPANode nn:node.getChildren()) {
            tryChangeNodeType(nn, new ArrayList<String>(history));
        }
    }

    private String tryFindType(String type) {
        // Null types and types without a leading underscore give null, so no rename. ARABIC is
        // checked first, so a type containing both markers maps to paragraph.
        if(type!=null && type.startsWith("_")) {
            if(type.contains(ARABIC)) {
                return PARAGRAPH;
            }else if(type.contains(ROMAN)) {
                return SECTION;
            }
        }
        return null;
    }
}

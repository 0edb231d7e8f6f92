package ru.brimelia.bis.npa.antlr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This class provides an empty implementation of {@link FZListener},
 * which can be extended to create a listener which only needs to handle a subset
 * of the available methods.
 */
@SuppressWarnings("all")
public class FZBaseListener implements FZListener {
	
	/**
	 * Every callback is empty. A subclass overrides only the rules it needs, and the walker still
	 * calls the others harmlessly.
	 */
	@Override public void enterLine(FZParser.LineContext ctx) { }
	
	@Override public void exitLine(FZParser.LineContext ctx) { }
	
	@Override public void enterHeaderfull(FZParser.HeaderfullContext ctx) { }
	
	@Override public void exitHeaderfull(FZParser.HeaderfullContext ctx) { }
	
	@Override public void enterHeadernames(FZParser.HeadernamesContext ctx) { }
	
	@Override public void exitHeadernames(FZParser.HeadernamesContext ctx) { }
	
	@Override public void enterHnumbers(FZParser.HnumbersContext ctx) { }
	
	@Override public void exitHnumbers(FZParser.HnumbersContext ctx) { }
	
	/**
	 * Called for every rule in addition to the rule-specific enter and exit callbacks.
	 */
	@Override public void enterEveryRule(ParserRuleContext ctx) { }
	
	@Override public void exitEveryRule(ParserRuleContext ctx) { }
	
	@Override public void visitTerminal(TerminalNode node) { }
	
	/**
	 * Error nodes are ignored unless a subclass overrides this.
	 */
	@Override public void visitErrorNode(ErrorNode node) { }
}

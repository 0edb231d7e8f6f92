package ru.brimelia.bis.npa.antlr;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link FZParser}.
 */
public interface FZListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link FZParser#line}.
	 * @param ctx the parse tree
	 */
	void enterLine(FZParser.LineContext ctx);
	/**
	 * Exit a parse tree produced by {@link FZParser#line}.
	 * @param ctx the parse tree
	 */
	void exitLine(FZParser.LineContext ctx);
	/**
	 * Enter a parse tree produced by {@link FZParser#headerfull}.
	 * @param ctx the parse tree
	 */
	void enterHeaderfull(FZParser.HeaderfullContext ctx);
	/**
	 * Exit a parse tree produced by {@link FZParser#headerfull}.
	 * @param ctx the parse tree
	 */
	void exitHeaderfull(FZParser.HeaderfullContext ctx);
	/**
	 * Enter a parse tree produced by {@link FZParser#headernames}.
	 * @param ctx the parse tree
	 */
	void enterHeadernames(FZParser.HeadernamesContext ctx);
	/**
	 * Exit a parse tree produced by {@link FZParser#headernames}.
	 * @param ctx the parse tree
	 */
	void exitHeadernames(FZParser.HeadernamesContext ctx);
	/**
	 * Enter a parse tree produced by {@link FZParser#hnumbers}.
	 * @param ctx the parse tree
	 */
	void enterHnumbers(FZParser.HnumbersContext ctx);
	/**
	 * Exit a parse tree produced by {@link FZParser#hnumbers}.
	 * @param ctx the parse tree
	 */
	void exitHnumbers(FZParser.HnumbersContext ctx);
}

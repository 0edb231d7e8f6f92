package ru.brimelia.bis.npa.antlr;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link FZVisitor},
 * which can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 * 
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
@SuppressWarnings("all")
public class FZBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements FZVisitor<T> {
	/**
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */
	@Override public T visitLine(FZParser.LineContext ctx) {
		// visitChildren merges the children's results with aggregateResult, which by default keeps
		// the last child's result. A node with no children yields defaultResult(), which is null
		// unless overridden.
		return visitChildren(ctx);
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */
	@Override public T visitHeaderfull(FZParser.HeaderfullContext ctx) {
		return visitChildren(ctx);
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */
	@Override public T visitHeadernames(FZParser.HeadernamesContext ctx) {
		return visitChildren(ctx);
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * <p>The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.</p>
	 */
	@Override public T visitHnumbers(FZParser.HnumbersContext ctx) {
		// Same default as the other rules: subclasses override only the rules whose value they
		// compute.
		return visitChildren(ctx);
	}
}

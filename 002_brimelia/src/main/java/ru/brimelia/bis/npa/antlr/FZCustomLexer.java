package ru.brimelia.bis.npa.antlr;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.LexerNoViableAltException;

/**
 * Этот класс переопределяет базовый класс лексера ANTLR, чтобы не писать в лог
 * ошибки, когда не распознается последний символ строки
 *
 */
public class FZCustomLexer extends FZLexer {

	public FZCustomLexer(CharStream input) {
		super(input);
	}
	
	@Override
	public void notifyListeners(LexerNoViableAltException e) {
		// The error is passed on only while the lexer's position is before the end of input. A
		// failure reached at end of input is not reported.
		if (this._input.size() > this._input.index())
			super.notifyListeners(e);
	}

}

/*
 * Stand-in for SimpleCaptcha's nl.captcha.Captcha (the library is not served on Maven Central).
 * It holds the answer the captcha was made with and compares it with what the user typed;
 * the image is drawn by servlet.CaptchaServlet. Only the members that ReCaptchaAuthenticationFilter calls.
 */
package nl.captcha;

import java.io.Serializable;

public class Captcha implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String answer;

	public Captcha(String answer) {
		this.answer = answer;
	}

	public boolean isCorrect(String userAnswer) {
		return answer != null && answer.equals(userAnswer);
	}
}

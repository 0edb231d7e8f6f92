/*
 * Stand-in for SimpleCaptcha's captcha servlet (the library is not served on Maven Central).
 * Each GET makes a Captcha with a random answer, keeps it in the session as "simpleCaptcha"
 * (where ReCaptchaAuthenticationFilter reads it) and answers with that answer drawn as a PNG image.
 */
package nl.captcha.servlet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.captcha.Captcha;

public class CaptchaServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String LETTERS = "abcdefhkmnpqrstuvwxyz2345678";

	private final SecureRandom random = new SecureRandom();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			answer.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		}
		request.getSession().setAttribute("simpleCaptcha", new Captcha(answer.toString()));

		// This draws plain text on white only; SimpleCaptcha's servlet also adds a background,
		// distortion, noise and a border.
		BufferedImage image = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.DARK_GRAY);
		graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
		graphics.drawString(answer.toString(), 15, 37);
		graphics.dispose();

		response.setContentType("image/png");
		response.setHeader("Cache-Control", "no-store");
		ImageIO.write(image, "png", response.getOutputStream());
	}
}

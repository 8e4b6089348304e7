package text.regex;

import java.util.regex.Pattern;

/**
 * Checks a text against a regular expression; the whole text must match.
 */
public class EmailValidator {
	private final Pattern pattern;

	public EmailValidator(String regex) {
		pattern = Pattern.compile(regex);
	}

	public boolean matches(String text) {
		return pattern.matcher(text).matches();
	}
}

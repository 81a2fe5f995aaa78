/*
 * Scans every Java source under src/main/java for literal text keys. It passes each key to
 * App.getMyString and collects those that come back as the missing-text message.
 */
package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synotor.qqmkids.classes.App;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/** Every text key the code asks for exists, so no screen shows "Falta a string". */
public class TextosTest extends TesteJogo {

	@Test
	public void todasAsChavesDoCodigoExistem() throws Exception {
		// Matches getMyString or an unqualified getString with one word-character literal. The
		// lookbehind skips calls like obj.getString("k").
		Pattern chave = Pattern.compile("(?:getMyString|(?<![.\\w])getString)\\(\"(\\w+)\"\\)");
		List<String> faltam = new ArrayList<String>();
		int vistas = 0;
		// The path is relative, so the test must run from the project root.
		try (Stream<Path> fs = Files.walk(Paths.get("src/main/java"))) {
			for (Path f : (Iterable<Path>) fs.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = chave.matcher(Files.readString(f));
				while (m.find()) {
					vistas++;
					if (App.getMyString(m.group(1)).equals("Falta a string"))
						faltam.add(m.group(1));
				}
			}
		}
		// More than 50 matches shows that the walk and the pattern found the sources. Comparing
		// against an empty list makes a failure print the missing keys.
		assertTrue(vistas > 50);
		assertEquals(new ArrayList<String>(), faltam);
	}
}

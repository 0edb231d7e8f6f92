/*
 * Packs a map of names to byte arrays into an in-memory ZIP archive, and unpacks a ZIP stream into
 * a map of entry names to UTF-8 text. Both directions use UTF-8 for entry names; zip copies each
 * value through the write helper, and unZip reads each entry fully before moving to the next.
 */
package ru.brimelia.bis.npa.services.dto;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class ZipArchiveService {

	@Inject
	XmlSerializeService xmlSerializeService;

	/**
	 * Exceptions while adding entries are printed and not rethrown, so the returned bytes hold
	 * only the entries written before the failure. An empty map yields an archive with no entries.
	 */
	public byte[] zip(Map<String, byte[]> xmlMap) throws Exception {

		byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(baos), Charset.forName("UTF-8"));
        try {
        		for (Map.Entry<String, byte[]> entry : xmlMap.entrySet()) {
            		try (ByteArrayInputStream bais = new ByteArrayInputStream(entry.getValue())) {
                		zos.putNextEntry(new ZipEntry(entry.getKey()));
                		write(bais, zos, entry.getValue().length);
            		}
        		}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream must be finished and closed before toByteArray, so that buffered data and
			// the central directory reach baos.
			zos.finish();
			zos.close();
			result = baos.toByteArray();
			baos.close();
		}

		return result;
	}

	public Map<String, String> unZip(InputStream is) throws Exception {
		Map<String, String> xmlMaps = new HashMap<String, String>(); 
		ZipInputStream zis = null;
		ZipEntry entry = null;
		ByteArrayOutputStream baos = null;
		
		zis = new ZipInputStream(is, Charset.forName("UTF-8"));
		try {
			// Each inner loop stops at -1, the end of the current entry. A repeated entry name
			// replaces the earlier text.
			while ((entry = zis.getNextEntry()) != null) {
				String name = entry.getName();
				baos = new ByteArrayOutputStream();
				int next = zis.read();
				while (next != -1) {
					baos.write(next);
					next = zis.read();
				}
				xmlMaps.put(name, baos.toString("UTF-8"));
				baos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			zis.closeEntry();
			// no stream is created when the archive has no entries
			if (baos != null) {
				baos.close();
			}
		}
		
		return xmlMaps;
	}

	  /**
	   * The buffer is sized to the whole payload, so one read usually copies everything and the
	   * next returns -1.
	   */
	  private static void write(InputStream in, OutputStream out, int len) throws IOException {
		  byte[] buffer = new byte[len];
		  int l = in.read(buffer);
          while (l >= 0) {
              out.write(buffer, 0, l);
  			  l = in.read(buffer);
          }
          in.close();
	  }

}

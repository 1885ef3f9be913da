import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HexFormat;

// The licence file: one field a line, the licensed host, the expiry date (yyyy-MM-dd),
// the time limit in seconds, the banner flag and the hex SHA-256 of the key followed by those fields
class LicenseInfo {

	private String host;
	private LocalDate expiry;
	private int timeLimit;
	private int bannerAllow;

	public LicenseInfo(String key, DataInputStream in, boolean verify) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		// Exactly four fields, then the signature line; a missing field throws IOException, a
		// missing signature fails only when verifying.
		String[] fields = new String[4];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = reader.readLine();
			if (fields[i] == null)
				throw new IOException("missing field");
		}
		host = fields[0];
		expiry = LocalDate.parse(fields[1]);
		timeLimit = Integer.parseInt(fields[2]);
		bannerAllow = Integer.parseInt(fields[3]);
		String signature = reader.readLine();

		if (verify) {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// The key and the four fields are hashed back to back, with no separators and without
			// their line ends.
			digest.update(key.getBytes(StandardCharsets.UTF_8));
			for (String field : fields)
				digest.update(field.getBytes(StandardCharsets.UTF_8));
			// The signature's case and surrounding blanks are ignored.
			if (signature == null || !HexFormat.of().formatHex(digest.digest()).equalsIgnoreCase(signature.trim()))
				throw new SecurityException("wrong signature");
		}
	}

	// the page's host is the licensed host or a sub-domain of it
	public boolean checkURL(String documentHost) {
		String page = documentHost.toLowerCase();
		String licensed = host.toLowerCase();
		// The leading dot lets "a.example.com" match "example.com" but not "badexample.com".
		return page.equals(licensed) || page.endsWith("." + licensed);
	}

	public boolean checkDate() {
		// The expiry day itself still counts as valid.
		return !LocalDate.now().isAfter(expiry);
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public int checkBannerAllow() {
		return bannerAllow;
	}
}

/*
 * Runs a Supplier request by opening a URLConnection chosen by the URL protocol, configuring it
 * and passing it to the inherited transfer. Every exit marks the request finished and disconnects
 * any open connection, including unsupported protocols and thrown errors. For https, a shared
 * TlsSocketFactory is installed unless secure is set. Static helpers read cached DefinitionLoader2
 * entries, pop PoolNode objects, decode lt/gt/br tags and compare ArrayUtil rows by column.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpLoader extends LandscapeDecoder {
	final boolean secure;

	@Override
	void load(Supplier request, int dummy) throws IOException {
		URLConnection connection = null;

		// left early when the protocol is neither http nor https
		unsupported: {
			try {
				String scheme = request.url.getProtocol();
				if (scheme.equals("http")) {
					connection = openConnection(request, (byte) -106);
				} else {
					if (!scheme.equals("https")) {
						request.finished = true;
						// Jumps to the block after the labelled one, which marks the request
						// finished while connection is still null.
						break unsupported;
					}

					connection = openSecureConnection(request, (byte) 54);
				}

				transfer(connection, request, (byte) -37);
			}
			catch (IOException ex) {
				request.finished = true;
				if (null != connection) {
					if (connection instanceof HttpURLConnection) {
						HttpURLConnection httpConnection = (HttpURLConnection) connection;
						httpConnection.disconnect();
					} else if (connection instanceof HttpsURLConnection) {
						HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
						httpsConnection.disconnect();
					}
				}
				return;
			}
			catch(Throwable t) {
				request.finished = true;

				if(null != connection) {
					if(connection instanceof HttpURLConnection) {
						HttpURLConnection httpConnection = (HttpURLConnection) connection;
						httpConnection.disconnect();
					}
					else if(connection instanceof HttpsURLConnection) {
						HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
						httpsConnection.disconnect();
					}
				}
				throw t;
			}

			request.finished = true;
			if (null != connection) {
				if (connection instanceof HttpURLConnection) {
					HttpURLConnection httpConnection = (HttpURLConnection) connection;
					httpConnection.disconnect();
				} else if (connection instanceof HttpsURLConnection) {
					HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
					httpsConnection.disconnect();
				}
			}
			return;
		}

		request.finished = true;
		if (null != connection) {
			if (connection instanceof HttpURLConnection) {
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.disconnect();
			} else if (connection instanceof HttpsURLConnection) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
				httpsConnection.disconnect();
			}
		}
	}

	URLConnection openSecureConnection(Supplier request, byte dummy) throws IOException {

		// The cast holds because load calls this only for the https scheme.
		HttpsURLConnection connection = (HttpsURLConnection) request.url.openConnection();
		if(!secure) {
			// The factory is created on first use and shared by every loader that is not secure.
			if(null == TlsSocketFactory.instance) {
				TlsSocketFactory.instance = new TlsSocketFactory();
			}

			connection.setSSLSocketFactory(TlsSocketFactory.instance);
		}

		configure(connection, -1870536500);
		return connection;
	}

	URLConnection openConnection(Supplier request, byte dummy) throws IOException {
		URLConnection connection = request.url.openConnection();
		configure(connection, -572226816);
		return connection;
	}

	public HttpLoader(boolean secure, int size) {
		super(size);
		this.secure = secure;
	}

	/**
	 * On a miss it decodes file key from archive group 16. When no bytes exist, an undecoded
	 * default object is still cached, so later calls return it without reading again.
	 */
	public static DefinitionLoader2 getCachedEntry(int key, int dummy) {
		DefinitionLoader2 cached = (DefinitionLoader2) DefinitionLoader2.cache.get(key);
		if(cached != null) {
			return cached;
		} else {
			byte[] bytes = DefinitionLoader2.archive.getFileBytes(16, key, (byte) 1);
			DefinitionLoader2 def = new DefinitionLoader2();
			if(bytes != null) {
				def.decode(new PacketBuffer(bytes), (byte) 0);
			}

			DefinitionLoader2.cache.put(def, key);
			return def;
		}
	}

	public static PoolNode obtainNode(byte dummy) {
		// Reuses the most recently pooled node, or allocates when the pool is empty.
		return 0 == PoolNode.poolCount ?  new PoolNode() : PoolNode.pool[--PoolNode.poolCount];
	}

	static int transferCount = 0;

	/**
	 * Keeps text outside tags and turns lt, gt and br tags into their characters; other tags are
	 * dropped. Example: "a<lt>b<x>c" gives "a<bc". An unclosed "<" and the rest of the text are
	 * kept literally, and so is a ">" with no open tag.
	 */
	public static String decodeTags(String text, int dummy) {
		StringBuilder builder = new StringBuilder(text.length());
		int start = 0;
		int tagStart = -1;

		for(int index = 0; index < text.length(); ++index) {
			char ch = text.charAt(index);
			if(60 == ch) {
				builder.append(text.substring(start, index));
				start = index;
				tagStart = index;
			} else if(ch == 62 && -1 != tagStart) {
				String tag = text.substring(tagStart + 1, index);
				tagStart = -1;
				if(tag.equals("lt")) {
					builder.append("<");
				} else if(tag.equals("gt")) {
					builder.append(">");
				} else if(tag.equals("br")) {
					builder.append("\n");
				}

				start = index + 1;
			}
		}

		if(start < text.length()) {
			builder.append(text.substring(start, text.length()));
		}

		return builder.toString();
	}
	static ScaledSprite[] handlers;
	static int trackGroupId;

	/**
	 * Column 1 compares population, 2 location and 3 activity; 4 to 7 compare flags; any other
	 * column compares id.
	 */
	static int compareRows(ArrayUtil first, ArrayUtil second, int column, boolean ascending, int dummy) {
		if (column == 1) {
			int firstPopulation = first.population;
			int secondPopulation = second.population;
			// When descending, a population of -1 counts as 2001, so it compares above any
			// population up to 2000 instead of below.
			if (!ascending) {
				if (-1 == firstPopulation) {
					firstPopulation = 2001;
				}

				if (-1 == secondPopulation) {
					secondPopulation = 2001;
				}
			}

			return firstPopulation - secondPopulation;
		} else if (2 == column) {
			return first.location - second.location;
		} else if (3 == column) {
			// An activity of "-" compares lower than any other when ascending and higher when
			// descending.
			if (first.activity.equals("-")) {
				return second.activity.equals("-") ? 0 : (ascending ? -1 : 1);
			} else {
				return second.activity.equals("-") ? (ascending ? 1 : -1) : first.activity.compareTo(second.activity);
			}
		} else if (4 == column) {
			// In columns 4 to 7, a flagged row compares greater than an unflagged one, and two
			// rows with the same flag state are equal.
			if (first.isMembers(1129666838)) {
				return second.isMembers(-924644553) ? 0 : 1;
			} else {
				return second.isMembers(16444962) ? -1 : 0;
			}
		} else if (column == 5) {
			if (first.isPvp(-2088011917)) {
				return second.isPvp(-1881910052) ? 0 : 1;
			} else {
				return second.isPvp(-2002795591) ? -1 : 0;
			}
		} else if (column == 6) {
			if (first.isHighRisk((byte) 87)) {
				return second.isHighRisk((byte) 109) ? 0 : 1;
			} else {
				return second.isHighRisk((byte) 50) ? -1 : 0;
			}
		} else if (7 == column) {
			if (first.isTournament(475623933)) {
				return second.isTournament(475623933) ? 0 : 1;
			} else {
				return second.isTournament(475623933) ? -1 : 0;
			}
		} else {
			return first.id - second.id;
		}
	}

	public static int flags = 0;
}

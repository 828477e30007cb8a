/*
 * Defines four fixed build states, each pairing a printable label with an integer code. The
 * declaration order does not follow the codes, since BUILDLIVE has code 3 but is declared second.
 */
package unnamed;

public class BuildState {

	static final BuildState LIVE = new BuildState("LIVE", 0);
	static final BuildState BUILDLIVE = new BuildState("BUILDLIVE", 3);
	static final BuildState RC = new BuildState("RC", 1);
	static final BuildState WIP = new BuildState("WIP", 2);

	public final String label;

	final int code;

	BuildState(String label, int code) {
		this.label = label;
		this.code = code;
	}

}

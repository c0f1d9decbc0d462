/*
 * Extends DPCell only to print its probability with an identifying label.
 */
package hmm;

public class FACell<S> extends DPCell<S> {

	@Override
	public String toString() {
		return "F.A. Cell: P = " + this.getProbability();
	}
}

/*
 * Exposes tracing on and off as a property backed by a Tracer that this object creates and owns.
 */
package belvira.document.converter;

public class DocumentConverterDiagnostics {
	private Tracer _tracer = new Tracer();

	DocumentConverterDiagnostics() {
	}

	public boolean getEnableTrace() {
		return _tracer.isEnabled();
	}

	public void setEnableTrace(boolean value) {
		_tracer.setEnabled(value);
	}

	public Tracer getTracer() {
		return _tracer;
	}
}

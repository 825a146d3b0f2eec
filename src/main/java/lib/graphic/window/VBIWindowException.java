package lib.graphic.window;

/**
 * Janela de erro das aplicações VBI: mostra o erro sem bloquear quem chama (ver {@link VeSWindowException}).
 */
public class VBIWindowException extends VeSWindowException {
	private static final long serialVersionUID = 1L;

	public VBIWindowException(Throwable ao_throwable) {
		super(ao_throwable);
	}

	public VBIWindowException(String as_message, Throwable ao_throwable) {
		// Message and cause go unchanged to VeSWindowException.
		super(as_message, ao_throwable);
	}
}

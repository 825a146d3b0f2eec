package lib;

import java.util.Vector;

/**
 * Vetor (lista sincronizada) usado pelas telas e pelas tabelas do framework.
 */
public class VeSVector<E> extends Vector<E> {
	private static final long serialVersionUID = 1L;

	public VeSVector() {
		super();
	}

	/**
	 * Initial capacity only; the vector still grows past it as elements are added.
	 */
	public VeSVector(int an_capacity) {
		super(an_capacity);
	}
}

package lib.graphic.textfield;

import lib.graphic.field.VeSFieldMoney;

/**
 * Campo de texto de valor em dinheiro, com 2 casas decimais: o mesmo comportamento de {@link VeSFieldMoney}.
 */
public class VeSTextFieldMoney extends VeSFieldMoney {
	private static final long serialVersionUID = 1L;

	public VeSTextFieldMoney(int an_x, int an_y, int an_width, int an_height) {
		// The four-argument constructor fixes 2 decimals.
		super(an_x, an_y, an_width, an_height);
	}
}

/*
 * Bean for card details: brand, IIN string, an expiration object and a single-character entry
 * type, each with a getter and setter. setIIN stores its INN argument into IIN.
 */
package dalbetor.client.graphic.transacao.cartao.taxa;

public class card {
	
	private String brand;
	private String IIN;
	private expiration expiration;
	private char entry_type;

	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getIIN() {
		return IIN;
	}
	public void setIIN(String INN) {
		this.IIN = INN;
	}
	public expiration getExpiration() {
		return expiration;
	}
	public void setExpiration(expiration expiration) {
		this.expiration = expiration;
	}
	public char getEntryType() {
		return entry_type;
	}
	public void setEntryType(char entry_type) {
		this.entry_type = entry_type;
	}
}

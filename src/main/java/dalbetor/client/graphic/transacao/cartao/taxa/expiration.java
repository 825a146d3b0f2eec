package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * Validade do cartão na consulta da melhor taxa: mês (1-12) e ano com 4 dígitos.
 */
public class expiration {

	/**
	 * Boxed, so an unset month or year stays null and is omitted.
	 */
	private Integer month;
	private Integer year;

	public void setMonth(Integer month) {
		this.month = month;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
}

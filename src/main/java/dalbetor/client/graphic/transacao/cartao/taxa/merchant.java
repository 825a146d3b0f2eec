package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * Estabelecimento da consulta da melhor taxa: MCC, CNPJ ou CPF e as adquirentes que ele pode usar.
 */
public class merchant {

	/**
	 * Primitive int, so the MCC is always sent, as 0 when never set. The null strings are omitted.
	 */
	private int MCC;
	private String CNPJ;
	private String CPF;
	private String[] acquirers;

	public void setMCC(int MCC) {
		this.MCC = MCC;
	}
	public void setCNPJ(String CNPJ) {
		this.CNPJ = CNPJ;
	}
	public void setCPF(String CPF) {
		this.CPF = CPF;
	}
	public void setAcquirers(String[] acquirers) {
		this.acquirers = acquirers;
	}
}

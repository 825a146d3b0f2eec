package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * Transação da consulta da melhor taxa: tipo ("CREDIT" ou "DEBIT"), parcelas e valor.
 */
public class transaction {

	private String type;
	/**
	 * Primitive ints: installments and amount are always sent, as 0 when unset.
	 */
	private int installments;
	private int amount;

	public void setType(String type) {
		this.type = type;
	}
	public void setInstallments(int installments) {
		this.installments = installments;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
}

package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * Conteúdo "data" das mensagens do Nataxa. Na pedida do token leva a senha; na consulta da melhor taxa
 * leva o cartão, a transação e o estabelecimento; na resposta da consulta traz a adquirente escolhida e a
 * sua taxa. Os campos nulos não são enviados (Gson).
 */
public class data {

	private String password;
	private card card;
	private transaction transaction;
	private merchant merchant;
	/**
	 * Only read from the best-fee reply. Left null on requests, so it is not sent.
	 */
	private String acquirer;
	/**
	 * Boxed, so a reply without a fee gives null, not 0.
	 */
	private Double fee;

	public void setPassword(String password) {
		this.password = password;
	}
	public void setCard(card card) {
		this.card = card;
	}
	public void setTransaction(transaction transaction) {
		this.transaction = transaction;
	}
	public void setMerchant(merchant merchant) {
		this.merchant = merchant;
	}
	public String getAcquirer() {
		return acquirer;
	}
	public Double getFee() {
		return fee;
	}
}

package dalbetor.structure;

import java.io.Serializable;

import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/**
 * Consulta de transação pendente (serviço Transaction Consult) e sua resolução (serviço Pending
 * Update, com is_transacao_acao "CONFIRMAR" ou "DESFAZER").
 * <p>
 * O terminal informa &lt;estabelecimento, loja, terminal&gt;, o tipo da transação, o NSU procurado
 * (ou nenhum) e a navegação (primeira, anterior, próxima, última); o servidor devolve a mesma
 * classe preenchida com os dados da transação encontrada, inclusive a segunda via do comprovante.
 * </p>
 */
public class DalbeTorTransactionConsult implements Serializable
{
	/**
	 * Fixed so serialized instances stay readable across builds; changing it makes deserializing
	 * older streams fail.
	 */
	private static final long serialVersionUID = -7781532960415826734L;

	// Pedido
	public String		is_estabelecimento;
	public String		is_loja;
	public String		is_terminal;
	public String		is_tipo_transacao;
	/**
	 * Navegação entre as transações pendentes (DalbeTorWindowNavigator.NAVIGATOR_*).
	 */
	public VeSInteger	in_navegacao_opcao;
	/**
	 * Ação de resolução: "CONFIRMAR" ou "DESFAZER".
	 */
	public String		is_transacao_acao;

	// Transação encontrada
	/**
	 * Sequencial da transação no servidor.
	 */
	public VeSInteger	in_sequencial;
	public VBIDatetime	id_transacao_inicio;
	public VeSInteger	in_transacao_nsu;
	public VeSInteger	in_transacao_nsu_rede;
	/**
	 * Segunda via do comprovante; null quando não há transação pendente.
	 */
	public String		is_transacao_comprovante_via2;
	public String		is_rede;
	public String		is_tipo_cartao;
	public String		is_administrador;
	public String		is_produto;
	public String		is_pagamento;
	public String		is_financiado;
	public VeSDecimal	in_valor;
	public VeSInteger	in_parcela;
	public String		is_autorizacao;

	/**
	 * Leaves every field null, so callers set the request and result fields directly.
	 */
	public DalbeTorTransactionConsult()
	{
	}

	/**
	 * Consulta de uma transação já conhecida, para resolvê-la.
	 */
	public DalbeTorTransactionConsult(final VeSInteger an_sequencial, final VBIDatetime ad_transacao_inicio, final String as_estabelecimento, final String as_loja, final String as_terminal, final String as_transacao_comprovante_via2, final VeSInteger an_transacao_nsu, final VeSInteger an_transacao_nsu_rede, final String as_transacao_acao, final VeSInteger an_navegacao_opcao)
	{
		// References are stored as given, without checks; is_tipo_transacao and the card, amount
		// and authorization fields stay null.
		in_sequencial = an_sequencial;
		id_transacao_inicio = ad_transacao_inicio;
		is_estabelecimento = as_estabelecimento;
		is_loja = as_loja;
		is_terminal = as_terminal;
		is_transacao_comprovante_via2 = as_transacao_comprovante_via2;
		in_transacao_nsu = an_transacao_nsu;
		in_transacao_nsu_rede = an_transacao_nsu_rede;
		is_transacao_acao = as_transacao_acao;
		in_navegacao_opcao = an_navegacao_opcao;
	}

	/**
	 * Lists only routing, sequence and navigation data, leaving out the receipt, amount and card
	 * fields, so logging this never prints them. Null fields show as "null".
	 */
	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[" + is_estabelecimento + "/" + is_loja + "/" + is_terminal + ", tipo=" + is_tipo_transacao + ", sequencial=" + in_sequencial + ", nsu=" + in_transacao_nsu
			+ ", navegação=" + in_navegacao_opcao + ", ação=" + is_transacao_acao + "]";
	}
}

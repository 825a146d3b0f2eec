/*
 * Builds the card-transaction processing window by handing the generic processing superclass an
 * ordered list of collection components plus four layout numbers whose meaning the superclass
 * defines. The three constructors all end in the four-argument one, and the shorter two get a
 * fresh component array from ComponentesGet. The components cover the network, card data,
 * cardholder address, amounts, product items, payment and instalments, fees, dates, documents and
 * action buttons. Before the superclass initialises them, Inicializar gives both the manager's
 * current transaction and the parameters object a card sub-record. In hidden modes it also
 * registers this window on the transaction manager.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.VSPagueCampoTransacaoPrimeiraParcelaDias;
import dalbetor.client.graphic.transacao.DalbeTorBotaoJanelaTicketAbrir;
import dalbetor.client.graphic.transacao.DalbeTorCampoDataTransacaoOriginal;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoAutorizacao;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoCPF;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoFiscal;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoApto;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoBairro;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoBloco;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoCEP;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoComplemento;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoCompleto;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoParcelas;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPredatadoData;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPrimeiraParcelaData;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPrimeiraParcelaValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoSaqueValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoTaxaEmbarqueValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoTaxaServicoValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValorEntrada;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoFinanciado;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoGarantia;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoPagamento;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoPrimeiraParcela;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoRede;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueBotaoProdutoInformacaoAdicional;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoQuantidade;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoTransacaoValorTotal;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoValorPercentualImposto;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoValorTotal;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoValorUnitario;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaOutroProduto;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaProdutoAtividade;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaProdutoPrincipal;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaProdutoSecundario;
import dalbetor.client.graphic.transacao.cartao.taxa.VSPagueCampoAdquirenteMelhorTaxa;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorWindowTransacaoCartaoProcessar extends DalbeTorWindowTransacaoProcessar
{
	public DalbeTorWindowTransacaoCartaoProcessar( final String as_title, final DalbeTorTransacaoComponenteManipular[] ao_component, final DalbeTorClientTransactionManager ao_transaction_manager, final DalbeTorTransacao ao_parameters )
	{
		// The numbers 600, 50, 180 and 10 are passed straight to the superclass, which interprets
		// them; the component array comes last in that call even though it is second here.
		super( as_title, 600, 50, 180, 10, ao_transaction_manager, ao_parameters, ao_component );
	}

	public DalbeTorWindowTransacaoCartaoProcessar( final String as_title, final DalbeTorClientTransactionManager ao_transaction_manager )
	{
		// Passing null parameters makes Inicializar skip the parameters branch, so only the
		// manager's transaction receives a card sub-record.
		this( as_title, ao_transaction_manager, null );
	}

	public DalbeTorWindowTransacaoCartaoProcessar( final String as_title, final DalbeTorClientTransactionManager ao_transaction_manager, final DalbeTorTransacao ao_parameters )
	{
		// ComponentesGet builds new instances on every call, so each window owns its own
		// components and no field object is shared between windows.
		this( as_title, ComponentesGet(), ao_transaction_manager, ao_parameters );
	}

	/** Popula todos os campos que fazem parte do processo de transação de cartão, na ordem de coleta.
	 */
	final protected static DalbeTorTransacaoComponenteManipular[] ComponentesGet()
	{
		// Position in this array is the collection order. The quantity, tax and total fields shown
		// in this document read the last entry of io_produto_servico, so they sit after the
		// product selection lists. The card-processing button is last so it comes after every data
		// field.
		return new DalbeTorTransacaoComponenteManipular[] 
		{
				new DalbeTorListaTransacaoRede(),

				new VSPagueCampoCartaoNumero(),
				
				new VSPagueCampoAdquirenteMelhorTaxa(),

				new DalbeTorListaTransacaoProduto(),

				new DalbeTorCampoTransacaoCartaoVia(),

				new DalbeTorCampoTransacaoCartaoTitularidade(),

				new DalbeTorCampoCartaoValidade(), 								

				new DalbeTorCampoCartaoCodigoSeguranca(), 

				new DalbeTorCampoTransacaoEnderecoCompleto(), 

				new DalbeTorCampoTransacaoEnderecoNumero(),
				
				new DalbeTorCampoTransacaoEnderecoComplemento(),
				new DalbeTorCampoTransacaoEnderecoApto(),
				new DalbeTorCampoTransacaoEnderecoBloco(),
				new DalbeTorCampoTransacaoEnderecoCEP(),
				new DalbeTorCampoTransacaoEnderecoBairro(),

				new DalbeTorCampoTransacaoCPF(),

				new DalbeTorCampoTransacaoValor(),

				new VSPagueListaProdutoAtividade(),

				new VSPagueListaProdutoPrincipal(),

				new VSPagueListaProdutoSecundario(),

				new VSPagueCampoProdutoQuantidade(),

				new VSPagueCampoProdutoValorUnitario(),

				new VSPagueCampoProdutoValorPercentualImposto(),

				new VSPagueCampoProdutoValorTotal(),

				new VSPagueListaOutroProduto(),

				new VSPagueCampoProdutoTransacaoValorTotal(),

				new VSPagueBotaoProdutoInformacaoAdicional(),

				new DalbeTorListaTransacaoPagamento(),

				new DalbeTorListaTransacaoFinanciado(),

				new DalbeTorCampoTransacaoParcelas(),

				new VSPagueClientTransacaoCartaoConsultaCrediario(),

				new VSPagueClientTransacaoCartaoConsultaCrediarioParcelas(),

				new DalbeTorCampoTransacaoTaxaEmbarqueValor(),

				new DalbeTorCampoTransacaoTaxaServicoValor(), 

				new DalbeTorCampoTransacaoValorEntrada(), 

				new DalbeTorCampoTransacaoPrimeiraParcelaValor(), 

				new DalbeTorCampoTransacaoPrimeiraParcelaData(), 

				new VSPagueCampoTransacaoPrimeiraParcelaDias(), 

				new DalbeTorListaTransacaoPrimeiraParcela(), 

				new DalbeTorCampoTransacaoPredatadoData(),

				new DalbeTorListaTransacaoGarantia(), 

				new DalbeTorCampoTransacaoSaqueValor(),

				new DalbeTorCampoTransacaoPrivateLabelPlano(), 

				new DalbeTorCampoTransacaoPrivateLabelCiclos(),

				new DalbeTorCampoTransacaoPrivateLabelNumeroItem(),

				new DalbeTorCampoDataTransacaoOriginal(), 

				new DalbeTorCampoTransacaoAutorizacao(),

				new DalbeTorCampoTransacaoDocumentoNumero(), 

				new DalbeTorCampoTransacaoDocumentoFiscal(), 

				new DalbeTorBotaoJanelaTicketAbrir(), 

				new VSPagueCampoBotaoConsultarGenerico(),
			
				new VSPagueListaTransacaoOpcao(),

				new VSPagueBotaoTransacaoQrCodeConsultar(), 
				
				new VSPagueClientTransacaoCartaoConversaoMoeda(),
		
				new DalbeTorBotaoCartaoProcessar()
				
				};
	}

	/**
	 * Override that prepares the transaction objects and then runs the superclass initialisation
	 * over the given components.
	 */
	@Override
	protected void Inicializar( final DalbeTorTransacaoComponenteManipular[] ao_lista_componentes ) throws IllegalStateException
	{
		// The manager's transaction may be null. That case only skips card sub-record creation
		// here and does not abort initialisation.
		final DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

		
		// A card sub-record is created only when missing, so an existing one and the data it
		// already holds are kept.
		if( lo_transaction != null
		&& lo_transaction.TransacaoCartaoGet() == null )
		{
			lo_transaction.TransacaoCartaoInstanciar();
		}
		
		// The parameters object is null when the window came from the two-argument constructor,
		// and it is then left untouched.
		if( io_parameters != null )
		{
			if( io_parameters.TransacaoCartaoGet() == null )
			{
				io_parameters.TransacaoCartaoInstanciar();
			}
		}
		
		// When DalbeTorClient.VISIBLE is false or the manager reports isTefOculto, the manager
		// keeps this window in io_wn_processar. Code holding the manager can then reach it
		// directly.
		if( !DalbeTorClient.VISIBLE || io_transaction_manager.isTefOculto() )
		{
			io_transaction_manager.io_wn_processar = this;				
		}

			// The superclass call must stay last so that components initialised by it already find
			// card sub-records through TransacaoCartaoGet.
			super.Inicializar( ao_lista_componentes );
	}

}

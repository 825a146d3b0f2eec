/*
 * Builds the administration maintenance window on top of the card processing window, passing it
 * the transaction type and an ordered list of components. Before the base initialisation runs,
 * Inicializar makes sure both the live transaction and the parameters carry an administration
 * sub-object. The field classes read fixed values from that sub-object and write entered data into
 * it.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoNumero;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoRede;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaCodigoBarra;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

/**
 *  Janela de entrada de parâmetros para uma transacao no dalbeTor
 */
public final class DalbeTorWindowAdministracaoProcessar  extends DalbeTorWindowTransacaoCartaoProcessar
{
	public DalbeTorWindowAdministracaoProcessar(DalbeTorClientTransactionManager ao_transaction_manager,
                                            DalbeTorTransacao ao_parameters)
	{
        // The current transaction must already exist here, since TransactionGet() is used to
        // create the account object handed to the barcode field.
        super 
        (
            ao_parameters.is_tipo,
            new DalbeTorTransacaoComponenteManipular[] 
            {
                new DalbeTorListaTransacaoRede(),
                new DalbeTorListaTransacaoProduto(),
                new DalbeTorCampoTransacaoDocumentoNumero(),
                new DalbeTorCampoAdministracaoBancoCodigo(),
                new DalbeTorCampoAdministracaoAgenciaCodigo(),
                new DalbeTorCampoAdministracaoContaCodigo(),
                new DalbeTorCampoAdministracaoOSNumero(),
                new DalbeTorCampoAdministracaoTecnicoIdentificacao(),
                new DalbeTorCampoAdministracaoOcorrenciaCodigo(),
                new DalbeTorCampoAdministracaoEPSCredenciada(),
                new DalbeTorTabelaConsultaOS(),
                new DalbeTorCampoContaCodigoBarra(ao_transaction_manager.TransactionGet().TransacaoContaAdd()),
                new DalbeTorBotaoAdministracaoProcessar()
            },
            ao_transaction_manager,
            ao_parameters
        );
			}
          
    /** Inicializa os componentes
     */
    protected void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes)
                throws IllegalStateException
    {
        // The live transaction's administration object is instantiated unconditionally, whereas
        // the parameters' one is instantiated only when missing, so values already in the
        // parameters are kept.
        io_transaction_manager.TransactionGet().TransacaoAdministracaoInstanciar();

        // Inicializo a transacao administracao
        if
        (
            io_parameters.TransacaoAdministracaoGet() == null
        )
        {
            io_parameters.TransacaoAdministracaoInstanciar();
        }
        
        // Sem interface visivel, registra esta janela no gerenciador de transacao
        if (!DalbeTorClient.VISIBLE)
        {
            io_transaction_manager.io_wn_processar = this;
        }
                
        // Runs last so the base initialisation sees both administration objects and, without a
        // visible interface, the registered window.
        super.Inicializar(ao_lista_componentes);
	} //---------------------------------------------------------------------
}
//END FILE

package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorBotaoBaseGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

/**Botão base que abre uma janela auxiliar para a coleta de dados. <br><br>
 * <b>Descrição:</b><br><br>
 * As subclasses informam se há dados para coletar, se a coleta é obrigatória,
 * se os dados já foram coletados e como a coleta é feita.
 * **/
public abstract class DalbeTorBotaoJanelaAuxiliarAbrir extends DalbeTorBotaoBaseGenerico{
    /**
     * Rótulo padrão do botão.
     **/
    public static final String LABEL_DEFAULT = "Coletar";

    /**
     * Construtor.
     * @param as_name Nome do botão.
     **/
    public DalbeTorBotaoJanelaAuxiliarAbrir(String as_name){
        // The label is always LABEL_DEFAULT. as_name only sets the component name.
        super(LABEL_DEFAULT);
        setName(as_name);
    }

    /**
     * Método que deve ser sobrescrito para averiguar se existe o dado para a coleta.
     * O botão somente fica visível se tiver o que coletar.
     * @return <b>boolean</b> Valor indicando se existe dado para a coleta.
     **/
    protected abstract boolean HaDadosParaColetar();
    
    /**
     * Deixa o botão visível somente se houver algo para coletar e, sendo a coleta obrigatória, abre a janela de coleta.
     **/
    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException{
        // Visibility is decided first, so mandatory collection is checked only when there is data
        // to collect.
        setVisible(HaDadosParaColetar());
        if(isVisible() && ColetaObrigatoriaVerificar()){
            JanelaAbrirPostEvent();
        }
    }
    
    /**
     * Abre a janela de coleta, efetuando a chamada ao <b>DadosColetar</b>.
     **/
    protected void JanelaAbrirPostEvent(){
        // Subclasses may override this to change how or when the collection window opens.
        DadosColetar();
    }
    
    /**
     * Verifica se os dados foram coletados através do método sobrescrito na classe filha.
     * @return <b>boolean</b>. True caso os dados já tenham sido coletados; False caso contrário.
     **/
    protected abstract boolean FoiColetadoVerificar();

    /**
     * Caso os dados não tenham sido coletados e a coleta seja obrigatória, abre a janela de coleta
     * e impede a troca de foco.
     **/
    @Override
    public void DadoConsistir() throws Exception,DalbeTorNoFocusChangeSign{
        // The window is opened before throwing, and the sign keeps focus on this button until the
        // data is collected.
        if(!FoiColetadoVerificar() && ColetaObrigatoriaVerificar()){
            JanelaAbrirPostEvent();
            throw new DalbeTorNoFocusChangeSign();
        }
    }
    
    /**
     * Verificação responsável somente por verificar se está obrigado a realizar a
     * coleta dos dados relacionados ao botão.
     * @return Valor booleano informando se a coleta é obrigatória.
     * @throws DalbeTorProcessamentoException Lançada quando a verificação falha.
     **/
    protected abstract boolean ColetaObrigatoriaVerificar() throws DalbeTorProcessamentoException;

    /**
     * Collected data is not stored by this button.
     */
    @Override
    public void DadoGravar(){}

    /**
     * Método responsável por exibir a janela ou diálogo de coleta dos dados relacionados ao botão.
     **/
    protected abstract void DadosColetar();
}

package dalbetor.client.graphic.transacao;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import lib.graphic.window.VeSWindowDynamic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.graphic.DalbeTorBotaoBaseGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.DalbeTorTransactionFieldUtil;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoNumero;
import dalbetor.client.graphic.transacao.lote.DalbeTorWindowLoteColetar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.ICartaoLer;

/**
 * Base para todas as janelas de processo do DalbeTor.<br>
 * Possibilita executar sequências de procedimentos que envolvam dependências de estado automatizadas.
 * Cada item desta sequência é representado e encapsulado por uma instância de componente.<br>
 * Sendo que todos estes componentes são incluídos dinamicamente na janela (assim como desinstalados).
 **/
public abstract class DalbeTorWindowProcessar extends VeSWindowDynamic {
	protected static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorWindowProcessar.class);
	// cliente
	protected final DalbeTorClient io_client;
	// posicionamento
	protected final int in_x_first_component;
	protected final int in_y_first_component;
	// variáveis de controle de processo
	private int in_index_component = 0;
	protected boolean ib_reseting_process;
	protected boolean ib_back_to_index = false;
	protected boolean ib_transacao_data_reset = true;
	private boolean ib_processamento_concluir = true;
	// controle de execução
	private Object io_class;
	// estados de processamento
	public static final int ESTADO_INDEFINIDO                 = 0;
	public static final int ESTADO_PROCESSANDO                = 1;
	public static final int ESTADO_CONCLUIDO_COM_SUCESSO      = 2;
	public static final int ESTADO_CANCELADO                  = 3;
	public static final int ESTADO_ERRO_DE_PROCESSAMENTO      = 4;
	// comandos
	public static final Object COMMAND_RESET_WINDOW_PROCESS = new Object();
	public static final Object COMMAND_COMPONENT_BACK_TO_INDEX_PROCESS = new Object();
	public static final Object COMMAND_COMPONENT_RESET_WINDOWS_WITHOUT_TRANSACAO = new Object();
	public static final Object COMMAND_ABORT_AND_CLOSE_WINDOW = new Object();
	public static final Object COMMAND_CLOSE_WINDOW = new Object();
	private static final Object COMMAND_ENTER_KEY_BLOCK = new Object();
	private static final Object COMMAND_ENTER_KEY_UNBLOCK = new Object();
	// componente atual do processamento
	private int in_componente_atual = -1;
	// componentes do processamento
	protected DalbeTorTransacaoComponenteManipular[] io_lista_componentes;
	// processo
	private Process io_process = null;
	// ===========================================================================
	// ===============================CONSTRUTOR==================================
	/**
	 * Constrói janela de processo para o DalbeTor.
	 * @param ao_client o cliente instanciador desta janela.
	 **/
	protected DalbeTorWindowProcessar(DalbeTorClient ao_client, String as_title, int an_x_first_component, int an_y_first_component, ThreadGroup ao_tg_runnable_list) {
		this(ao_client, as_title, 200, 40, an_x_first_component, an_y_first_component, ao_tg_runnable_list);
	}
	/**
	 * Constrói janela de processo para o DalbeTor.
	 * @param ao_client o cliente instanciador desta janela.
	 **/
	protected DalbeTorWindowProcessar(DalbeTorClient ao_client, String as_title, int an_width, int an_heigth, int an_x_first_component, int an_y_first_component, ThreadGroup ao_tg_runnable_list) {
		super(as_title, true, true, an_width, an_heigth);
		io_client = ao_client;
		in_x_first_component = an_x_first_component;
		in_y_first_component = an_y_first_component;
		Inicializar();
		// inicializar: monitor de lista de tarefas de janela
		RunnableListStart(ao_tg_runnable_list);
	}
	/**
	 * Método utilizado para definições internas para o funcionamento deste componente (fechamento, política de foco e teclado virtual).
	 **/
	private final void Inicializar() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		setFocusTraversalPolicy(new FocusTraversalPolicy() {
			private final FocusTraversalPolicy io_original_focus_policy = getFocusTraversalPolicy();
			public Component getLastComponent(Container ao_focus_cycle_root) {
				return (io_components.getComponents().length > 0 ? ((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[io_components.getComponents().length - 1]).ComponenteUsuarioInteracaoGet()[0] : io_original_focus_policy.getLastComponent(ao_focus_cycle_root));
			}
			public Component getFirstComponent(Container ao_focus_cycle_root) {
				return io_original_focus_policy.getLastComponent(ao_focus_cycle_root);
			}
			public Component getDefaultComponent(Container ao_focus_cycle_root) {
				return getLastComponent(ao_focus_cycle_root);
			}
			public Component getComponentBefore(Container ao_focus_cycle_root, Component ao_component) {
				return io_original_focus_policy.getComponentBefore(ao_focus_cycle_root, ao_component);
			}
			public Component getComponentAfter(Container ao_focus_cycle_root, Component ao_component) {
				return getLastComponent(ao_focus_cycle_root);
			}
		});
		
		RuntimeKeyBoard("VideoTeclado.exe");
	}
	/**
	 * Inicializa a lista de componentes para a transação atual e então registra-os nesta janela.
	 * @param ao_lista_componentes lista de componentes para finalizar a troca da transação atual.
	 **/
	protected void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) {
		Inicializar(ao_lista_componentes, true);
	}
	/**
	 * Inicializa a lista de componentes para a transação atual e então registra-os nesta janela.
	 * @param ao_lista_componentes lista de componentes para finalizar a troca da transação atual.
	 **/
	protected void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes, boolean ab_processamento_concluir) throws IllegalStateException {
		// removendo componentes componentes anteriores
		TodosComponentesRemover();
		// registrando componentes
		io_lista_componentes = ao_lista_componentes;
		for (int ln_index = 0; ln_index < io_lista_componentes.length; ln_index++) InicializaComponente(io_lista_componentes[ln_index].ComponenteUsuarioInteracaoGet()[0]);
		// definindo variáveis de controle para processamento
		ib_processamento_concluir = ab_processamento_concluir;
		// iniciando processamento 
		ProximoComponentIr();
	}
	/**
	 * Adiciona na janela o componente especificado.
	 * @param ao_componente o componente que será adicionado.
	 **/
	public final void ComponentAdd(DalbeTorTransacaoComponenteManipular ao_componente) {
		int ln_x, ln_y;
		if (io_components.getComponents().length == 0) {
			ln_x = in_x_first_component;
			ln_y = in_y_first_component;
		} else {
			if (in_componente_atual == (io_lista_componentes.length - 1)) {
				ln_x = getWidth() - ao_componente.getWidth() - 20;
				ln_y = getHeight() - ao_componente.getHeight() - 20;
			} else {
				ln_x = 0;
				ln_y = -1;
			}
		}
		String ls_label = ao_componente.getName();
		if (ls_label != null) ls_label += " :";
		ComponentAdd((JComponent)ao_componente, ln_x, ln_y, new String[] {ls_label, ao_componente.HintGet()}, new int[] {8, 11});
	}
	/**
	 * Inicializa o componente gráfico para possibilitar interação com a janela atual.<br>
	 * Importante: Método necessário caso a instalação do componente seja realizada em outra localização.
	 * @throws NullPointerException caso 'ao_componente' seja nulo.
	 **/
	public void InicializaComponente(JComponent ao_componente) {
		// instalando capacidades de transição entre campos e validação dos dados digitados
		DalbeTorTransactionFieldUtil.ActionKeysEnterAndTabSet(ao_componente, io_ac_valid_this);
		// instalando métodos de controle: 1 -> reset; 2 -> retorno ao index; 3 -> fechar e ABORTAR; 4 -> fechar e permitir resultado
		ao_componente.getActionMap().put(COMMAND_RESET_WINDOW_PROCESS, io_action_reset_process_window);
        ao_componente.getActionMap().put(COMMAND_COMPONENT_RESET_WINDOWS_WITHOUT_TRANSACAO, io_action_reset_process_window_without_transaction);
		ao_componente.getActionMap().put(COMMAND_COMPONENT_BACK_TO_INDEX_PROCESS, io_action_component_back_to_index);
		ao_componente.getActionMap().put(COMMAND_ABORT_AND_CLOSE_WINDOW, io_action_abort_and_close_window);
		ao_componente.getActionMap().put(COMMAND_CLOSE_WINDOW, io_action_close_window);
		ao_componente.getActionMap().put(COMMAND_ENTER_KEY_BLOCK, io_ac_enter_key_block);
		ao_componente.getActionMap().put(COMMAND_ENTER_KEY_UNBLOCK, io_ac_enter_key_unblock);
		// instalando capacidade de salvar estado anterior
		ao_componente.addFocusListener(io_fa_on_focus_this);
	}
	/**
	 * Obtém o próximo componente a compor a janela atual.
	 * @return o próximo componente a compor a janela atual.
	 * @throws DalbeTorProcessamentoException caso ocorra algum erro na pré-consistência do próximo componente.
	 **/
	private final DalbeTorTransacaoComponenteManipular ProximoGet() throws DalbeTorProcessamentoException {
		DalbeTorTransacaoComponenteManipular lo_componente = null;
		in_componente_atual++; 
		while ((in_componente_atual < io_lista_componentes.length) && ((in_estado_atual != ESTADO_CANCELADO) && (in_estado_atual != ESTADO_ERRO_DE_PROCESSAMENTO))) {
			lo_componente = io_lista_componentes[in_componente_atual];
			lo_componente.setVisible(true);
			try {
				lo_componente.PreConsistenciaFazer();
			} catch (DalbeTorProcessamentoException ex) {
				if (in_componente_atual > 0) {
					in_componente_atual--;
				} else {
					ProcessamentoAbortar();
				}
				throw ex;
			}
			if (DalbeTorClient.VISIBLE == true) {
				if (lo_componente.isVisible() == true) {
					lo_componente.FluxoSalvar(); break;
				}
			} else {
				if (lo_componente.isCollect() == true) {
					lo_componente.FluxoSalvar(); break;
				}
			}	
			in_componente_atual++;
		}
		// fim da lista sem componente a coletar: nenhum próximo componente
		if (in_componente_atual >= io_lista_componentes.length) lo_componente = null;
		if ((lo_componente != null) && (io_client.io_transaction_manager.isTefOculto() == true) && (lo_componente.isEnabled() == true)) {
			// componente que não é leitor de cartão nem botão precisa ser informado pelo usuário
			if (!((lo_componente instanceof ICartaoLer) || (lo_componente instanceof DalbeTorBotaoBaseGenerico))) {
				if (this instanceof DalbeTorWindowTransacaoProcessar) {
					throw new DalbeTorProcessamentoException(String.format("%s precisa ser informado", lo_componente.getName()));
				}
			} else {
				// desativando componente
				lo_componente.setEnabled(false);
				// se o componente atual for capaz de realizar a leitura do cartão, executar verificação
				if (lo_componente instanceof ICartaoLer) ((ICartaoLer)lo_componente).AcaoVerificar();
			}
		}
		return lo_componente;
	}
	/**
	 * Encerra os componentes da transação atual (para sequenciar para outra).
	 * Importante! Seta valores como concluído.
	 **/
	public final void TransacaoComponentesFinalizar() {
		in_componente_atual = io_lista_componentes.length - 1;
	}
	/**
	 * Incrementa e repassa a requisição ao próximo componente. 
	 * Importante: transfere o foco para o componente caso ativado.
	 * @return true se concluído com exito.
	 **/
	public final boolean ProximoComponentIr() {
		boolean lb_ok = true;
		try {
			// atualiza o componente atual + obtém próximo componente
			DalbeTorTransacaoComponenteManipular lo_proximo_componente = ProximoGet();
			// caso exista realmente um próximo componente para o processamento
			if (lo_proximo_componente != null) {
				ComponentAdd(lo_proximo_componente);
				// avançar enquanto o componente atual estiver desabilitado, ou for o número do cartão sem janela visível
				io_class = lo_proximo_componente.getClass();
				while (
						(in_componente_atual >= 0) &&
						(	

							(
									
							 	(in_componente_atual < io_lista_componentes.length)
							 && (!io_lista_componentes[in_componente_atual].isEnabled())
							)
							||
							(
								(io_class == DalbeTorCampoCartaoNumero.class) && (!DalbeTorClient.VISIBLE)
							)	
						)	
					  ) {
					// gravar dado e obter no próximo componente
					if (DadoConsistirGravar() == true) {
						lo_proximo_componente = ProximoGet();
						// conferir dados especificacos
						if (lo_proximo_componente == null) break;
						else ComponentAdd(lo_proximo_componente);
					} else {
						lb_ok = false; break;
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							io_lista_componentes[in_componente_atual].requestFocus();
						} catch (Exception ex) {}
					}
				});
			} 
			// se não houver mais componentes e o processamento não tiver sido abortado, concluir o processamento
			if ((lo_proximo_componente == null) && (in_estado_atual != ESTADO_ERRO_DE_PROCESSAMENTO)) {
				if (ib_processamento_concluir == true) {
					// conclusão executada pela lista de tarefas da janela
					RunnableListAdd(new Runnable() {
						public void run() {
							ProcessamentoConcluir();
						}
					});
				} else { // caso não esteja habilitado para concluir o processamento, apenas definir estado como concluído e encerrar a janela
					EstadoAtualSet(ESTADO_CONCLUIDO_COM_SUCESSO);
					InternalDispose(false);
				}
			}
		} catch (DalbeTorProcessamentoException ex) {
			// obter uma base genérica de exceção para servir de depurativo ao usuário
			io_client.new V$PagueClientWindowException(null, null, ((DalbeTorWindowLoteColetar.is_tipo_transacao_lote != null) || (!DalbeTorClient.VISIBLE)) == false, ex);
			lb_ok = false;
			// em transação de lote ou com janela visível, abortar e fechar
			if (((DalbeTorWindowLoteColetar.is_tipo_transacao_lote != null) || (DalbeTorClient.VISIBLE) == true) == true) { 
				lb_ok = true; AbortAndClose();
			}
		}
		return lb_ok;
	}
	/**
	 * Consiste os valores digitados pelo usuário e, caso não existam nenhuma inconsistência, grava no modelo de dados desta transação.
	 * @return true se concluído com exito.
	 **/
	protected final boolean DadoConsistirGravar() {
		boolean lb_ok = false;
		DalbeTorTransacaoComponenteManipular lo_componente = io_lista_componentes[in_componente_atual];
		try {
			io_class = lo_componente.getClass();
			lo_componente.setFocusable(false);
			lo_componente.DadoConsistir(); 
			// caso 'grava dado' informe exceção por concluir transação
			if (!ib_reseting_process) {
				lo_componente.DadoGravar(); 
				lb_ok = true;
			} else try {
				// caso reset de janela, conferir true on index
				if (ib_back_to_index == true) {
					// remover elementos na janela até index - 1
					ComponentesRemover(in_index_component);
					ib_back_to_index = false;
					ib_reseting_process = false;
					ib_transacao_data_reset = true;
				} else {
					// remover todos os componentes e reiniciar do início
					TodosComponentesRemover();
				}
				// chamada para processamento do próximo componente
				ProximoComponentIr();
			} finally {
				ib_reseting_process = false;	
			}
		} catch (Exception ex) {
			// adicionando detalhes a respeito da exceção
			io_client.new V$PagueClientWindowException(null, null, ((DalbeTorWindowLoteColetar.is_tipo_transacao_lote != null) || (!DalbeTorClient.VISIBLE)) == false, ex);
			// definir comportamento dependendo da visibilidade da janela
			if (DalbeTorClient.VISIBLE == false) { TodosComponentesRemover(); AbortAndClose(); }
			else {
				// informando ao componente anterior para solicitar outra informação
				if (in_componente_atual == 2) {
					ComponentRemove(); 
					in_componente_atual--;
				}
				// casos em que a política seja cancelar a transação
				if ((DalbeTorWindowLoteColetar.is_tipo_transacao_lote != null) || (DalbeTorClient.VISIBLE == false)) {
					AbortAndClose();
				} else {
					io_lista_componentes[in_componente_atual].FluxoRetroceder();
				}
			}
		} catch (DalbeTorNoFocusChangeSign ex) {
			if (DalbeTorClient.VISIBLE == true) {
				DalbeTorTransacaoComponenteManipular lo_componente_anterior = io_lista_componentes[in_componente_atual];
				lo_componente_anterior.FluxoRetroceder();
			}
			lo_componente.setFocusable(true);
			lo_componente.requestFocus();
		} finally {
			// em todos os casos, possibilita foco do componente atual
			lo_componente.setFocusable(true);
		}
		return lb_ok;
	}
	/**
	 * Remove todos os componentes anexados e começa do início da transação.
	 * Importante: zera o valor da variável de controle do processamento de componentes
	 **/
	public final void TodosComponentesRemover() {
		for (int ln_index = io_components.getComponents().length - 1; ln_index >= 0; ln_index--) {
			// caso o processamento de componentes esteja resetando o estado corrente dos componentes,
			// retroceder e resetar cada componente antes de removê-lo
			if (ib_reseting_process) {
				// reseta os valores como se fosse a primeira execução do componente anterior  
				((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).FluxoRetroceder();
				((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).DadoReset();
			}		
			// removendo
			ComponentRemove();
		}
		// index inicial
		in_componente_atual = -1;
	}
	/**
	 * Remove os componentes anexados a partir do processo escolhido, então retorna para este ponto na transação.<br>
	 * Importante: preserva os valores configurados em componentes anteriores.
	 **/
	public final void ComponentesRemover(int an_index_component) {
		for (int ln_index = io_components.getComponents().length - 1; ln_index >= 0; ln_index--) {
			// os componentes até o índice escolhido ficam, com os seus valores
			if (Arrays.asList(io_lista_componentes).indexOf(io_components.getComponents()[ln_index]) <= an_index_component) break;
			// se permissão para reset
			// caso contrário:  resete os valores
			if (ib_back_to_index == true) {
				((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).FluxoRetroceder();
				// resta apenas limpar o dado do componente,para nao sobrescrever os dados 
				// preservados pelas lista.
				if (ib_transacao_data_reset == true) ((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).DadoReset();  
			}
			// sempre remover (o indice de componentes ja contemplou o retazamento)
			ComponentRemove();
		}
		// index inicial
		in_componente_atual = an_index_component;
	}
	/**
	 * Remove todos os componentes anexados em ordem reversa de adição, então retorna para o processo inicial na transação.
	 **/
	public final void TodosComponentesRetroceder() {
		for (int ln_index = io_components.getComponents().length - 1; ln_index >= 0; ln_index--) {
			// obtém os valores de forma retroativa e zerando-os
			((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).FluxoRetroceder();
			((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).DadoReset();
			// removendo
			ComponentRemove();
		}
		// index inicial
		in_componente_atual = -1;
	}
	/**
	 * Processa os dados em ordem reversa de passagem por cada componente no fluxo (método utilizado para manter as informações em caso de falha de comunicação).
	 * @throws DalbeTorProcessamentoException caso ocorra algum problema durante o processo.
	 **/
	@Deprecated
	public final void FidelidadeComponentesRetroceder() throws DalbeTorProcessamentoException {
		for (int ln_index = io_components.getComponents().length - 1; ln_index >= 0; ln_index--) {
			// caso o processamento de componentes esteja resetando o estado corrente dos componentes,
			// retroceder e salvar o fluxo de cada componente antes de removê-lo
			if (ib_reseting_process) {
				// resete os valores como se fosse a primeira execução do componente anterior  
				((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).FluxoRetroceder();
				((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).FluxoSalvar();
			}		
			// removendo
			ComponentRemove();
		}
		// index inicial
		in_componente_atual = 0;
	}
	/**
	 * Processa o dado (se tiver) de forma retroativa até o componente indicado.
	 * @param ao_class a classe do componente.
	 **/
	public final void ComponenteRetroceder(Class ao_class) {
		boolean lb_componente_encontrou = false;
		for (int ln_index = io_components.getComponents().length - 1; (ln_index >= 0) && (!lb_componente_encontrou); ln_index--) {
			lb_componente_encontrou = ao_class.equals(io_components.getComponents()[ln_index].getClass()); // procura pelo componente indicado
			// obtem os dados de forma retroativa e zera-os
			((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).FluxoRetroceder();
			((DalbeTorTransacaoComponenteManipular)io_components.getComponents()[ln_index]).DadoReset();
			// removendo
			ComponentRemove();
		}
		// procurando componente no indice do componentes atual
		lb_componente_encontrou = false;
		for (int ln_3 = io_lista_componentes.length - 1; (ln_3 > 0) && (!lb_componente_encontrou); ln_3--) {
			lb_componente_encontrou = ao_class.equals(io_lista_componentes[ln_3].getClass());
			in_componente_atual = ln_3 - 1;
		}
	}
	/**
	 * Retorna o estado de processamento dos componentes associados à esta janela.
	 * Pode ser: 0 -> Indefinido; 1 -> Processando; 2 -> Concluído com sucesso; 3 -> Cancelado; 4 -> Erro de processamento.
	 * @return o estado que define o processamento atual dos componentes dentro desta janela.
	 **/
	public final int EstadoAtualGet() {
		return in_estado_atual;
	}
	/**
	 * Seta o estado de processamento dos componentes associados à esta janela.
	 * Pode ser: 0 -> Indefinido; 1 -> Processando; 2 -> Concluído com sucesso; 3 -> Cancelado; 4 -> Erro de processamento.
	 * @throws IllegalArgumentException caso o parâmetro 'an_novo_estado' seja invalido.
	 **/
	public final void EstadoAtualSet(int an_novo_estado) {
		if ((an_novo_estado < 0) || (an_novo_estado > 4)) throw new IllegalArgumentException("Valor incorreto para 'an_novo_estado'.");
		in_estado_atual = an_novo_estado;
	}
	/**
	 * Conclui com sucesso um processo (altera estado para 'ESTADO_CONCLUIDO_COM_SUCESSO' e encerra a janela atual).
	 * @return true se concluído com sucesso.
	 **/
	public final boolean ProcessamentoConcluir() {
		RuntimeKeyBoard("taskkill /f /im VideoTeclado.exe");	
		if (in_estado_atual == ESTADO_ERRO_DE_PROCESSAMENTO) return false;
		EstadoAtualSet(ESTADO_CONCLUIDO_COM_SUCESSO);
		InternalDispose();
		return true;
	}
	/**
	 * Cancela um processo (altera estado para 'ESTADO_CANCELADO' e encerra a janela atual).
	 * @return true se cancelado com sucesso.
	 **/
	public final boolean ProcessamentoCancelar() {
		RuntimeKeyBoard("taskkill /f /im VideoTeclado.exe");
		EstadoAtualSet(ESTADO_CANCELADO);
		InternalDispose();
		return true;
	}
	/**
	 * Aborta um processo (altera estado para 'ESTADO_ERRO_DE_PROCESSAMENTO' e encerra a janela atual).
	 * @return true se abortado com sucesso.
	 **/
	public final boolean ProcessamentoAbortar() {
		RuntimeKeyBoard("taskkill /f /im VideoTeclado.exe");
		EstadoAtualSet(ESTADO_ERRO_DE_PROCESSAMENTO);
		InternalDispose();
		return true;
	}
	/**
	 * Inicia um novo processo (altera estado para 'ESTADO_PROCESSANDO' e encerra a janela atual).
	 * @return true se aberto com sucesso.
	 **/
	public final boolean ProcessamentoIniciar() {
		InternalDispose(); EstadoAtualSet(ESTADO_PROCESSANDO);
		return true;
	}
	/**
	 * Exibe a janela de processo na tela do cliente.<br>
	 * Ao expor a janela, apenas modifica-se o estado de processo do objeto para 'ESTADO_PROCESSANDO'.<br>
	 * Importante: método utilizado para permitir controle apenas de janelas expostas por parte do DalbeTor.
	 **/
	public void InternalShow() {
		EstadoAtualSet(ESTADO_PROCESSANDO); setVisible(DalbeTorClient.VISIBLE);
	}
	/**
	 * Encerra o contexto de execução da janela atual.<br>
	 * Importante: método utilizado ao invés do 'dispose' para permitir controle apenas de janelas expostas por partes do DalbeTor.
	 **/
	protected void InternalDispose() throws IllegalStateException {
		InternalDispose(true);
	}
	/**
	 * Encerra o contexto de execução da janela atual.<br>
	 * Importante: método utilizado ao invés do 'dispose' para permitir controle apenas de janelas expostas por partes do DalbeTor.
	 **/
	protected void InternalDispose(boolean ab_close_pinpad) throws IllegalStateException {
		// finaliza transação caso seja exposta ao usuário
		if ((ab_close_pinpad == true) && (io_client.PinpadGet() != null) && (io_client.PinpadGet().Connected()) && (DalbeTorClient.VISIBLE == true)) {
			try {
				io_client.PinpadGet().PP_Close(); 
			} catch (Exception ex) {
				LOGGER.error("Falha ao executar a função CLO na troca de informação com o PIN-Pad.\r\nDetalhes", ex);
			}
		}
		// alterar o estado da classe para ESTADO_CANCELADO
		if (EstadoAtualGet() == ESTADO_PROCESSANDO) {
			EstadoAtualSet(ESTADO_CANCELADO);
		}
		// interrompendo thread que monitora a lista de tarefas desta janela
		io_thread_runnable_list_monitor.interrupt();
		// encerrar classe
		super.dispose();
	}
	/**
	 * Encerra o contexto de execução da janela atual.<br>
	 * Importante: método utilizado ao invés do 'dispose' para permitir controle apenas de janelas expostas por partes do DalbeTor.
	 **/
	public void dispose() {
		InternalDispose();
	}
	/**
	 * Executa o comando especificado pelo parâmetro 'ao_command' para a janela do controle especificado.
	 * @param ao_component o controle que contém a janela que executará o comando especificado.
	 * @param ao_command o comando pré-definido que será executado pela janela do controle especificado.
	 * @throws NullPointerException caso o comando especificado não exista. 
	 **/
	public final static void ComponentSendCommandToItsWindow(JComponent ao_component, Object ao_command) throws NullPointerException {
		ao_component.getActionMap().get(ao_command).actionPerformed(null);
	}
	/**
	 * Define o índice de retorno como o índice anterior ao componente da classe especificada.
	 * @param ao_class a classe do componente.
	 **/
	public final void ComponentBackToIndex(Class ao_class) {
		for (int ln_index = 0; ln_index < io_lista_componentes.length; ln_index++) {
			in_index_component = ao_class.equals(io_lista_componentes[ln_index].getClass()) ? ln_index - 1 : 0;
			// a busca termina quando o índice calculado for diferente de zero
			if (in_index_component != 0) break;
		}
	}
	// ComponentEventHandler 
	private final class OnFocusChange extends FocusAdapter {
		private boolean ib_processing = false;
		public void focusGained(final FocusEvent ao_event) {
			if (ib_processing) return;
			try {
				// conferindo se existe algum componente a mais do que o processamento atual
		    	if (in_componente_atual < io_lista_componentes.length) {
		    		ib_processing = true;
		    		// remover todos os componentes até encontrar o atual, executando o fluxo retroceder e então reset em cada um deles
		    		Component[] lo_componentes = io_components.getComponents();
		    		int ln_index = lo_componentes.length - 1;
		    		if (ao_event.getOppositeComponent() == io_lista_componentes[in_componente_atual].ComponenteUsuarioInteracaoGet()[0]) {
			    		while (ao_event.getSource() != io_lista_componentes[in_componente_atual].ComponenteUsuarioInteracaoGet()[0]) {
				    		if (lo_componentes[ln_index] == io_lista_componentes[in_componente_atual]) {
				    			io_lista_componentes[in_componente_atual].DadoReset();
				    			io_lista_componentes[in_componente_atual].setVisible(false);
				    			ComponentRemove(); ln_index--;
				    		}
				    		in_componente_atual--;
				    	}
			    		io_lista_componentes[in_componente_atual].FluxoRetroceder();	
		    		}	
		    	}
			} finally {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ib_processing = false;
					}
				});
			}
		}
	}
	// atributo que gaurdad o ultimo estado de processamento
	private int in_estado_atual = ESTADO_INDEFINIDO;
	// ActionHandlers
	// 1 -> reset  R1
	public final class ActionResetProcessWindow extends AbstractAction {
		public void actionPerformed(ActionEvent ao_event) {
			ResetTransaction();
		}
	}
	protected final ActionResetProcessWindow io_action_reset_process_window = new ActionResetProcessWindow(); // R1
	// 2 -> retorno ao index R2
	public final class ActionComponentBackToIndex extends AbstractAction {
		public void actionPerformed(ActionEvent ao_event) {
			ib_back_to_index = true; ib_reseting_process = true;
		}
	}
	protected final ActionComponentBackToIndex io_action_component_back_to_index = new ActionComponentBackToIndex(); // R2
    // 2'-> reset janela sem transação
    public final class ActionResetProcessWindowWithoutTransaction extends AbstractAction {

        public void actionPerformed(ActionEvent ao_event) {

            ib_back_to_index       = true;
            ib_reseting_process    = true;
            ib_transacao_data_reset = false;
        }
    }
    protected final ActionResetProcessWindowWithoutTransaction io_action_reset_process_window_without_transaction = new ActionResetProcessWindowWithoutTransaction(); 

	// 3 -> fechar e ABORTAR R3
	public final class ActionAbortAndCloseWindow extends AbstractAction {
		public void actionPerformed(ActionEvent ao_event) {
			ProcessamentoAbortar();
		}
	}
	protected final ActionAbortAndCloseWindow io_action_abort_and_close_window = new ActionAbortAndCloseWindow(); // R3
	// 4 -> fechar e permitir resultado R4
	public final class ActionCloseWindow extends AbstractAction {
		public void actionPerformed(ActionEvent ao_event) {
			ProcessamentoConcluir();
		}
	}
	protected final ActionCloseWindow io_action_close_window = new ActionCloseWindow(); // R4
	// bloqueio do enter
	public final void RunWithEnterKeyBlocked(DalbeTorTransacaoComponenteManipular ao_transaction_component, final Runnable ao_runnable) {
		Action lo_ac_block = ao_transaction_component.getActionMap().get(COMMAND_ENTER_KEY_BLOCK);
		final Action lo_ac_unblock = ao_transaction_component.getActionMap().get(COMMAND_ENTER_KEY_UNBLOCK);
		
		if ((lo_ac_block == null) || (lo_ac_unblock == null)) {
			throw new IllegalArgumentException("'ao_transaction_component' não possui os comandos de bloqueio e desbloqueio");
		}
		
		lo_ac_block.actionPerformed(null);
		ao_runnable.run();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				lo_ac_unblock.actionPerformed(null);	
			}
		});
	}
	public final void ExceptionShowWithEnterKeyBlocked(DalbeTorTransacaoComponenteManipular ao_transaction_component, final Throwable ao_exception) {
		RunWithEnterKeyBlocked(ao_transaction_component, new Runnable() {
			public void run() {
				io_client.new V$PagueClientWindowException(ao_exception);				
			}
		});
	}
	public final Object MessageShowWithEnterKeyBlocked(DalbeTorTransacaoComponenteManipular ao_transaction_component, final Object ao_message, final int an_type, final Object[] ao_options, final Object ao_option_default) {
		final Object[] lo_result = new Object[1];
		RunWithEnterKeyBlocked(ao_transaction_component, new Runnable() {
			public void run() {
				lo_result[0] = VBIWindowMessage.Show(null, ao_message, an_type, ao_options, ao_option_default);				
			}
		});
		return lo_result[0];
	}
	public final void MessageShowWithEnterKeyBlocked(DalbeTorTransacaoComponenteManipular ao_transaction_component, Object ao_message, int an_type) {
		MessageShowWithEnterKeyBlocked(ao_transaction_component, ao_message, an_type, VBIWindowMessage.TypeOptionDefaultGet(an_type), VBIWindowMessage.OK_OPTION);
	}
	public final void setFocusable(boolean ab_focusable) {
		super.setFocusable(ab_focusable);
		synchronized (io_components) {
			// componentes
			io_ac_valid_this.setEnabled(ab_focusable);
			Component[] lo_component = io_components.getComponents(); 
			for (int ln_index = 0; ln_index < lo_component.length; ln_index++) {
				lo_component[ln_index].setFocusable(ab_focusable);
			}
		}
	}
	protected final FocusAdapter io_fa_on_focus_this = new OnFocusChange();
	protected final void ResetTransaction() {
		ib_reseting_process = true;
	}
	public final synchronized void Block() {
		RunnableListPause(); setFocusable(false);
	}
	public final synchronized void Unblock() {
		RunnableListResume(); setFocusable(true);
	}
	// controle de fila de threads
	private boolean ib_block = false; // suspender a execução da lista de tarefas
	public final synchronized void RunnableListPause() {
		ib_block = true;
	}
	public final synchronized void RunnableListResume() {
		ib_block = false;
		synchronized (io_vt_invoke_on_unblock) {
			io_vt_invoke_on_unblock.notifyAll();
		}
	}
	private final ArrayList io_vt_invoke_on_unblock = new ArrayList();
	/**
	 * Adiciona uma tarefa para ser executada no contexto da janela.<br>
	 * Importante: as tarefas são executadas na ordem de chamada.
	 * @param ao_run o conjunto de código que será executado.
	 **/
	public final synchronized void RunnableListAdd(Runnable ao_run) {
		synchronized (io_vt_invoke_on_unblock) {
			io_vt_invoke_on_unblock.add(ao_run);
			io_vt_invoke_on_unblock.notifyAll();
		}
	}
	// métodos para invocação manual dos comandos da janela
	public final void AbortAndClose() {
		io_action_abort_and_close_window.actionPerformed(null);
	}
	public final void ResetAndProcess() {
		io_action_reset_process_window.actionPerformed(null);
	}
	// variáveis privadas para o monitoramento da lista de runnables 
	protected final ThreadGroup THREAD_GROUP_RUNNABLE_LIST_DEFAULT = new ThreadGroup("DalbeTorWindowProcessar.THREAD_GROUP_RUNNABLE_LIST_DEFAULT");
	private Thread io_thread_runnable_list_monitor;
	// monitorando taréfas da janela
	private final void RunnableListStart(ThreadGroup ao_tg_runnable_list) {
		io_thread_runnable_list_monitor = new Thread(ao_tg_runnable_list != null ? ao_tg_runnable_list : THREAD_GROUP_RUNNABLE_LIST_DEFAULT, "DalbeTorWindowProcessar.RunnableListStart()") {
			public void run() {
				do {
					synchronized (io_vt_invoke_on_unblock) {
						try {
							if ((ib_block == true) || (io_vt_invoke_on_unblock.isEmpty())) io_vt_invoke_on_unblock.wait();
						} catch (InterruptedException ao_ex_interrupted) {
							this.interrupt();
						}
						while ((ib_block == false) && (!io_vt_invoke_on_unblock.isEmpty())) {
							SwingUtilities.invokeLater((Runnable)io_vt_invoke_on_unblock.remove(0));
						}
					}
				}	while (!isInterrupted());
				synchronized (io_vt_invoke_on_unblock) {
					for (int ln_index = 0, ln_max = io_vt_invoke_on_unblock.size(); ln_index < ln_max; ln_index++) {
						SwingUtilities.invokeLater((Runnable)io_vt_invoke_on_unblock.remove(0));
					}
				}
			}
		};
		io_thread_runnable_list_monitor.start();
	}
	public final JComponent ComponentAtualGet() {
		JComponent lo_component = null;
		if (in_componente_atual > -1) {
			DalbeTorTransacaoComponenteManipular lo_componente = io_lista_componentes[in_componente_atual];
			lo_component = lo_componente.ComponenteUsuarioInteracaoGet()[0];
		}
		return lo_component;
	}
	// bloqueio do botão enter
	protected final Action io_ac_valid_this = new AbstractAction() {
		private boolean ib_processing = false;
		public final void actionPerformed(final ActionEvent ao_event) {
			if ((!ib_processing) && (isEnabled())) {
				if (DalbeTorClient.VISIBLE == true) {
					ib_processing = true; // já na fila: o clique do botão com tempo e o Enter no mesmo instante validam uma vez
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ib_processing = true;
							try {
								if (DadoConsistirGravar()) ProximoComponentIr();
							} finally {
								ib_processing = false;
							}
						}
					});
				} else {
					ib_processing = true;
					try {
						if (DadoConsistirGravar()) ProximoComponentIr();
					} finally {
						ib_processing = false;
					}
				}
			}
		}
	};
	private final Action io_ac_enter_key_block = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			io_ac_valid_this.setEnabled(false);
		}
	};
	private final Action io_ac_enter_key_unblock = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			io_ac_valid_this.setEnabled(true);
		}
	};
	// comportamento especializado - título:nome da aplicação - título informado pelo usuário
	protected final String TitleFormat(String as_title) {
		return (DalbeTorClient.ApplicationNameExternalGet() != null ? new StringBuilder(DalbeTorClient.ApplicationNameExternalGet()).append(" - ").append(as_title).toString() : super.TitleFormat(as_title));
	}
	// gerencia teclado - inicializar ou parar com base na string passada por parametro
	private final void RuntimeKeyBoard(String as_path) {
		try {
			if (io_process == null) {
				io_process = Runtime.getRuntime().exec(as_path);
			} else if (as_path.contains("taskkill")) {
				Runtime.getRuntime().exec(as_path);
				io_process = null;
			}	
		} catch (Exception ex) {}
	}
}

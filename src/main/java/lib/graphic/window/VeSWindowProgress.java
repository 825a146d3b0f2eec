package lib.graphic.window;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import lib.type.VeSException;
import lib.type.VeSMethod;

/**
 * Janela de progresso: executa um método (VeSMethod) ou um Runnable numa thread enquanto a janela, modal, mostra
 * a mensagem do processo, a mensagem de progresso e uma barra animada; quem chama espera o fim da execução.
 * Com cancelamento permitido há o botão Cancelar (e a pergunta de CloseQuestionSet, se houver); Cancel() também
 * cancela, de qualquer thread: a execução é interrompida e quem chama recebe VeSWindowProgressException.
 * A janela só aparece se visível (construtor e VisibleSet); invisível, a execução é a mesma, sem janela. As janelas
 * (VBIWindow) que a execução abre não são bloqueadas por ela, abertas antes ou depois dela (ex.: o comprovante da impressão).
 * Componentes extras (ComponentAdd) ficam nas posições dadas, abaixo da área das mensagens (y a partir de 140).
 */
public class VeSWindowProgress extends VBIWindow {
	private static final long serialVersionUID = 1L;

	private final JLabel io_lbl_icon;
	private final JLabel io_lbl_process = new JLabel();
	private final JLabel io_lbl_progress = new JLabel();
	private final JProgressBar io_pgb_progress = new JProgressBar();
	private final JButton io_btn_cancel = new JButton("Cancelar");

	/** Cancelamento permitido por padrão (MethodExecute sem o indicador). */
	private final boolean ib_cancel;
	/** Visibilidade dada no construtor e por VisibleSet. */
	private final boolean ib_visible;
	/**
	 * VisibleSet may be called from any thread, hence volatile.
	 */
	private volatile boolean ib_visible_set = true;
	private volatile String is_close_question;

	/** Execução corrente (ou null). */
	private volatile Execution io_execution;
	/** A última execução (ou a janela) foi cancelada. */
	private volatile boolean ib_canceled;
	/**
	 * The caller waits on this lock. The task's end and Cancel call notifyAll on it.
	 */
	private final Object io_lock = new Object();

	public VeSWindowProgress(String as_title, String as_process_message, boolean ab_cancel) {
		this(as_title, null, as_process_message, ab_cancel, true);
	}

	public VeSWindowProgress(String as_title, String as_process_message, boolean ab_cancel, boolean ab_visible) {
		this(as_title, null, as_process_message, ab_cancel, ab_visible);
	}

	/**
	 * @param ao_icon ícone mostrado ao lado das mensagens (ou null)
	 * @param ab_cancel cancelamento permitido por padrão
	 * @param ab_visible mostrar a janela durante as execuções
	 */
	public VeSWindowProgress(String as_title, Icon ao_icon, String as_process_message, boolean ab_cancel, boolean ab_visible) {
		super(as_title, true);
		ib_cancel = ab_cancel;
		ib_visible = ab_visible;
		io_lbl_icon = new JLabel(ao_icon);
		io_pgb_progress.setIndeterminate(true);
		io_btn_cancel.addActionListener(ao_event -> CancelAsk());
		ProcessMessageSet(as_process_message);

		JPanel lo_pnl = new JPanel(null) {
			private static final long serialVersionUID = 1L;

			@Override
			public void doLayout() {
				// An icon moves the messages right. For example, an icon 32 wide gives ln_left 52
				// and an icon label 32 wide.
				int ln_left = io_lbl_icon.getIcon() == null ? 10 : 20 + io_lbl_icon.getIcon().getIconWidth();
				int ln_width = getWidth() - ln_left - 10;
				io_lbl_icon.setBounds(10, 10, Math.max(0, ln_left - 20), 60);
				io_lbl_process.setBounds(ln_left, 5, ln_width, 55);
				io_pgb_progress.setBounds(ln_left, 65, ln_width, 16);
				io_lbl_progress.setBounds(ln_left, 86, ln_width, 50);
				// The Cancel button is centred, 34 px above the bottom edge.
				io_btn_cancel.setBounds((getWidth() - 110) / 2, getHeight() - 34, 110, 28);
			}
		};
		lo_pnl.add(io_lbl_icon);
		lo_pnl.add(io_lbl_process);
		lo_pnl.add(io_pgb_progress);
		lo_pnl.add(io_lbl_progress);
		lo_pnl.add(io_btn_cancel);
		setContentPane(lo_pnl);
		// Without cancelling, the close button of the window does nothing.
		setDefaultCloseOperation(ab_cancel ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
		// a janela só fica aberta enquanto a execução corrente deve ser mostrada
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent ao_event) {
				// The window can become visible after the execution has already ended or been
				// cancelled; WindowUpdate then hides it again.
				WindowUpdate();
			}
		});
		Resize(420, 210);
	}

	/** Mensagem principal: o processo em execução. */
	public void ProcessMessageSet(String as_message) {
		io_lbl_process.setText(Html(as_message));
	}

	/** Mensagem de andamento do processo. */
	public void ProgressMessageSet(String as_message) {
		io_lbl_progress.setText(Html(as_message));
	}

	/** Mensagem de andamento, habilitando ou não o botão Cancelar. */
	public void ProgressMessageSet(String as_message, boolean ab_cancel_enabled) {
		ProgressMessageSet(as_message);
		io_btn_cancel.setEnabled(ab_cancel_enabled);
	}

	/** Pergunta (Sim/Não) feita antes de cancelar pelo botão ou pelo fechamento da janela (null: nenhuma). */
	public void CloseQuestionSet(String as_question) {
		is_close_question = as_question;
	}

	/** Componente extra na janela, na posição (bounds) que já tem. */
	public void ComponentAdd(Component ao_component) {
		getContentPane().add(ao_component);
	}

	/** Tamanho da janela (que volta ao centro da tela). */
	public void Resize(int an_width, int an_height) {
		setSize(an_width, an_height);
		setLocationRelativeTo(null);
	}

	/** Mostra ou esconde a janela (também durante uma execução); só aparece se visível no construtor. */
	public void VisibleSet(boolean ab_visible) {
		ib_visible_set = ab_visible;
		// WindowUpdate only hides. A hidden window reappears only through the wait loop in
		// Execute, while an execution is running.
		SwingUtilities.invokeLater(this::WindowUpdate);
	}

	public Object MethodExecute(VeSMethod ao_method) throws VeSWindowProgressException, Exception {
		return MethodExecute(ao_method, null, ib_cancel);
	}

	public Object MethodExecute(VeSMethod ao_method, boolean ab_cancel) throws VeSWindowProgressException, Exception {
		return MethodExecute(ao_method, null, ab_cancel);
	}

	public Object MethodExecute(VeSMethod ao_method, Object[] ao_arguments) throws VeSWindowProgressException, Exception {
		return MethodExecute(ao_method, ao_arguments, ib_cancel);
	}

	/**
	 * Executa o método mostrando a janela e devolve o seu retorno; a exceção do método chega a quem chama.
	 * @param ab_cancel cancelamento permitido nesta execução
	 * @throws VeSWindowProgressException se a execução foi cancelada
	 */
	public Object MethodExecute(VeSMethod ao_method, Object[] ao_arguments, boolean ab_cancel) throws VeSWindowProgressException, Exception {
		return Execute(() -> ao_method.Invoke(ao_arguments), ab_cancel);
	}

	/**
	 * Executa o Runnable mostrando a janela.
	 * @throws VeSWindowProgressException se a execução foi cancelada
	 */
	public void ThreadExecute(Runnable ao_runnable) throws VeSWindowProgressException {
		try {
			Execute(Executors.callable(ao_runnable), ib_cancel);
		} catch (VeSWindowProgressException | RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IllegalStateException(ex); // um Runnable não lança exceção verificada
		}
	}

	/**
	 * Cancela a execução corrente (se houver) e fecha a janela.
	 * @return true se havia uma execução em andamento
	 */
	public boolean Cancel() {
		// The field is read once because Execute may set it to null at the same time.
		Execution lo_execution = io_execution;
		boolean lb_executing = lo_execution != null && !lo_execution.ib_done;
		// This is set even without an execution, so Canceled() also reports a cancel of the window
		// alone.
		ib_canceled = true;
		if (lb_executing) {
			lo_execution.ib_canceled = true;
			// The interrupt only affects a task that checks for it or blocks interruptibly.
			// Execute stops waiting on ib_canceled, so the task thread may still be running after
			// Execute returns.
			lo_execution.interrupt();
			synchronized (io_lock) {
				// Wakes the caller at once instead of at the end of its 100 ms wait.
				io_lock.notifyAll();
			}
		}
		SwingUtilities.invokeLater(this::WindowUpdate);
		return lb_executing;
	}

	/** A última execução (ou a janela) foi cancelada? */
	public boolean Canceled() {
		return ib_canceled;
	}

	/** Fecha a janela. */
	public void WindowClose() {
		SwingUtilities.invokeLater(this::dispose);
	}

	/** Fechar a janela cancela a execução (se a operação de fechamento não for DO_NOTHING_ON_CLOSE e a execução permitir cancelar). */
	@Override
	protected void Close() {
		// The close asks only when this execution allows cancelling, that is, when the Cancel
		// button is visible.
		if (getDefaultCloseOperation() != DO_NOTHING_ON_CLOSE && io_btn_cancel.isVisible())
			CancelAsk();
	}

	/** Cancela, depois da confirmação do usuário quando há pergunta de fechamento. */
	private void CancelAsk() {
		if (is_close_question == null || VBIWindowMessage.Show(null, is_close_question, 0, VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION)
			Cancel();
	}

	/** A janela deve estar aberta agora? Só durante uma execução não terminada nem cancelada, se visível. */
	private boolean ShowGet() {
		Execution lo_execution = io_execution;
		return lo_execution != null && !lo_execution.ib_done && !lo_execution.ib_canceled && ib_visible && ib_visible_set;
	}

	/** Mostra a janela quando ela deve estar aberta (executado na thread do Swing; modal: volta quando é fechada). */
	private void WindowShow() {
		if (!isVisible() && ShowGet())
			setVisible(true);
	}

	/** Fecha a janela quando ela não deve estar aberta (executado na thread do Swing). */
	private void WindowUpdate() {
		if (isVisible() && !ShowGet())
			setVisible(false);
	}

	private Object Execute(Callable<Object> ao_task, boolean ab_cancel) throws VeSWindowProgressException, Exception {
		Execution lo_execution = new Execution(ao_task);
		// Reset for each execution, so Canceled() describes only the latest one.
		ib_canceled = false;
		// Whether the Cancel button shows is decided per execution, and it is enabled again in
		// case ProgressMessageSet disabled it.
		io_btn_cancel.setVisible(ab_cancel);
		io_btn_cancel.setEnabled(true);
		io_execution = lo_execution;
		try {
			lo_execution.start();
			// On the Swing thread, setVisible on the modal window blocks while events keep being
			// handled. Off it, the caller must never block on the window.
			boolean lb_swing = SwingUtilities.isEventDispatchThread();
			while (!lo_execution.ib_done && !lo_execution.ib_canceled)
				if (lb_swing && ShowGet())
					setVisible(true); // modal: volta quando a janela é fechada
				else {
					// fora da thread do Swing, ela mostra a janela e quem chama espera só o fim da execução (não o fechamento da
					// janela: a thread do Swing pode estar esperando por quem chama)
					if (!lb_swing && ShowGet() && !isVisible())
						SwingUtilities.invokeLater(this::WindowShow);
					synchronized (io_lock) {
						// The condition is checked again under the lock, so a notifyAll between
						// the loop test and wait is not missed. The 100 ms limit also picks up
						// changes from VisibleSet.
						if (!lo_execution.ib_done && !lo_execution.ib_canceled)
							io_lock.wait(100);
					}
				}
		} finally {
			// The field is cleared only if a later Execute has not already replaced it.
			if (io_execution == lo_execution)
				io_execution = null;
		}
		// Cancellation comes first: a cancelled task's result or error is discarded.
		if (lo_execution.ib_canceled)
			throw new VeSWindowProgressException("Operação cancelada: " + getTitle());
		// Exceptions and Errors reach the caller as thrown. Any other Throwable falls through and
		// gives a null result.
		if (lo_execution.io_error instanceof Exception)
			throw (Exception) lo_execution.io_error;
		if (lo_execution.io_error instanceof Error)
			throw (Error) lo_execution.io_error;
		return lo_execution.io_result;
	}

	/** Uma execução: a thread da tarefa, o retorno ou a exceção dela, e se terminou ou foi cancelada. */
	final class Execution extends Thread {
		private final Callable<Object> io_task;
		private Object io_result;
		private Throwable io_error;
		private volatile boolean ib_done;
		private volatile boolean ib_canceled;

		private Execution(Callable<Object> ao_task) {
			super("VeSWindowProgress: " + VeSWindowProgress.this.getTitle());
			// Daemon, so a cancelled task that keeps running does not stop the JVM from exiting.
			setDaemon(true);
			io_task = ao_task;
		}

		@Override
		public void run() {
			try {
				// io_result and io_error are written before ib_done is set, so a caller that sees
				// ib_done also sees them.
				io_result = io_task.call();
			} catch (Throwable ex) {
				io_error = ex;
			} finally {
				synchronized (io_lock) {
					ib_done = true;
					io_lock.notifyAll();
				}
				// Hiding happens on the Swing thread once the task has ended.
				SwingUtilities.invokeLater(VeSWindowProgress.this::WindowUpdate);
			}
		}
	}

	/** Execução cancelada. */
	public static class VeSWindowProgressException extends VeSException {
		private static final long serialVersionUID = 1L;

		public VeSWindowProgressException(String as_message) {
			super(as_message);
		}
	}
}

package dalbetor.structure;

/**
 * Componente da janela de transação que faz a leitura do cartão.
 */
public interface ICartaoLer
{
	/**
	 * Verifica a ação pendente do leitor (leitura do cartão ou digitação) e a executa.
	 */
	void AcaoVerificar();
}

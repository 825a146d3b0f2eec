package lib.file;

import javax.swing.JFileChooser;

/**
 * Diálogos Swing de escolha de arquivo, a partir do diretório de trabalho.
 */
public final class VBIFileDialog
{
	private VBIFileDialog()
	{
	}

	/**
	 * Escolha de um arquivo a abrir.
	 * @return o caminho do arquivo escolhido, ou null se o usuário cancelou.
	 */
	public static String FileSelect( String as_title )
	{
		// Starts in the working directory. A null parent means the dialog has no owner window.
		JFileChooser lo_chooser = new JFileChooser( System.getProperty( "user.dir" ) );
		lo_chooser.setDialogTitle( as_title );
		// null on cancel and also on a dialog error, since only APPROVE_OPTION returns a path.
		return lo_chooser.showOpenDialog( null ) == JFileChooser.APPROVE_OPTION ? lo_chooser.getSelectedFile().getPath() : null;
	}

	/**
	 * Escolha do arquivo onde gravar.
	 * @return o caminho do arquivo escolhido, ou null se o usuário cancelou.
	 */
	public static String FileToSave()
	{
		JFileChooser lo_chooser = new JFileChooser( System.getProperty( "user.dir" ) );
		lo_chooser.setDialogTitle( "Salvar" );
		return lo_chooser.showSaveDialog( null ) == JFileChooser.APPROVE_OPTION ? lo_chooser.getSelectedFile().getPath() : null;
	}
}

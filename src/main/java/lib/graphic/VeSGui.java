package lib.graphic;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Fontes, cores e temas comuns às telas.
 */
public final class VeSGui {
	/** Fonte de largura fixa (comprovantes, códigos). */
	public static final Font FONTE_FIXA = new Font(Font.MONOSPACED, Font.PLAIN, 12);
	public static final Font HELVETICA_12_BOLD = new Font("Helvetica", Font.BOLD, 12);

	public static final Color COR_AZUL_CLARO = new Color(204, 229, 255);
	public static final Color COR_VERMELHO = Color.RED;
	public static final Color COR_PRETO = Color.BLACK;

	/** Temas do look and feel Metal, usados para mostrar o estado da aplicação pela cor das janelas. */
	public static final MetalTheme RED_THEME = new Tema("Vermelho", new Color(153, 0, 0), new Color(204, 51, 51), new Color(255, 204, 204));
	public static final MetalTheme GREEN_THEME = new Tema("Verde", new Color(0, 102, 0), new Color(51, 153, 51), new Color(204, 255, 204));
	public static final MetalTheme YELLOW_THEME = new Tema("Amarelo", new Color(153, 120, 0), new Color(204, 170, 0), new Color(255, 240, 170));

	private VeSGui() {
	}

	/** Tema Metal com as três cores primárias dadas (da mais escura à mais clara). */
	private static final class Tema extends DefaultMetalTheme {
		private final String is_name;
		private final ColorUIResource io_primary1, io_primary2, io_primary3;

		private Tema(String as_name, Color ao_primary1, Color ao_primary2, Color ao_primary3) {
			is_name = as_name;
			io_primary1 = new ColorUIResource(ao_primary1);
			io_primary2 = new ColorUIResource(ao_primary2);
			io_primary3 = new ColorUIResource(ao_primary3);
		}

		@Override
		public String getName() {
			return is_name;
		}

		@Override
		protected ColorUIResource getPrimary1() {
			return io_primary1;
		}

		@Override
		protected ColorUIResource getPrimary2() {
			return io_primary2;
		}

		@Override
		protected ColorUIResource getPrimary3() {
			return io_primary3;
		}
	}

	public static final class VeSGuiUtil {
		private VeSGuiUtil() {
		}

		/** O tema Metal em uso. */
		public static MetalTheme ThemeGet() {
			return MetalLookAndFeel.getCurrentTheme();
		}

		/**
		 * Passa a usar o tema e redesenha as janelas abertas (na thread do Swing; pode ser chamado de qualquer thread).
		 * Só tem efeito visível com o look and feel Metal, o padrão do Java.
		 */
		public static void ThemeSet(MetalTheme ao_theme) {
			// The new theme only takes effect when Metal is installed again. With another look and
			// feel active, it is just stored for a later Metal install.
			MetalLookAndFeel.setCurrentTheme(ao_theme);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel) {
						try {
							// Reinstalling Metal and then updating every open window's tree is
							// what repaints existing screens in the new colours.
							UIManager.setLookAndFeel(new MetalLookAndFeel());
						} catch (UnsupportedLookAndFeelException ex) {
							// This wraps the checked exception, since it cannot leave the
							// Runnable.
							throw new IllegalStateException(ex);
						}
						for (Window lo_window : Window.getWindows())
							SwingUtilities.updateComponentTreeUI(lo_window);
					}
				}
			});
		}
	}
}

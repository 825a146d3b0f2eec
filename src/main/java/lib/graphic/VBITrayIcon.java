package lib.graphic;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;

import image.VBIImage;
import lib.graphic.window.VBIWindowMain;

/**
 * Ícone da aplicação na bandeja do sistema, com dica e menu. Quando o sistema não tem bandeja
 * (TrayIconSupported() false) o objeto continua utilizável: guarda a dica, o menu vai para a barra de menus da
 * janela principal (a primeira VBIWindowMain) com o nome da aplicação, e o resto é ignorado.
 */
public class VBITrayIcon {
	/** Tipo da mensagem mostrada em balão. */
	public enum TYPE {
		/**
		 * Names must match TrayIcon.MessageType constants, since MessageShow uses valueOf(name()).
		 * A constant without a match throws IllegalArgumentException.
		 */
		ERROR
	}

	/** O ícone da bandeja, ou null se não há bandeja. */
	private final TrayIcon io_tray_icon;
	private String is_tool_tip;

	/**
	 * Cria o ícone e o põe na bandeja.
	 * @param ao_image imagem do ícone
	 * @param as_tool_tip dica mostrada sobre o ícone
	 * @param ao_menu menu aberto pelo ícone
	 */
	public VBITrayIcon(VBIImage ao_image, String as_tool_tip, PopupMenu ao_menu) {
		is_tool_tip = as_tool_tip;
		io_tray_icon = SystemTray.isSupported() ? new TrayIcon(ao_image.getImage(), as_tool_tip, ao_menu) : null;
		if (io_tray_icon != null)
			io_tray_icon.setImageAutoSize(true);
		else if (ao_menu != null)
			for (Frame lo_frame : Frame.getFrames())
				if (lo_frame instanceof VBIWindowMain lo_main) {
					lo_main.TrayMenuAdd(VBIWindowMain.ApplicationNameGet(), ao_menu);
					break;
				}
		// Does nothing when there is no tray.
		AddTray();
	}

	public boolean TrayIconSupported() {
		return io_tray_icon != null;
	}

	/** Põe o ícone na bandeja (se ainda não está). */
	public void AddTray() {
		if (io_tray_icon == null)
			return;
		SystemTray lo_tray = SystemTray.getSystemTray();
		// Compared by identity, so the same icon is never added twice; SystemTray.add rejects a
		// duplicate with IllegalArgumentException.
		for (TrayIcon lo_icon : lo_tray.getTrayIcons())
			if (lo_icon == io_tray_icon)
				return;
		try {
			lo_tray.add(io_tray_icon);
		} catch (AWTException ex) {
			// AWTException is wrapped so callers, including the constructor, need no checked
			// handling.
			throw new IllegalStateException("Bandeja do sistema indisponível", ex);
		}
	}

	/** Tira o ícone da bandeja. */
	public void RemoveTray() {
		if (io_tray_icon != null)
			SystemTray.getSystemTray().remove(io_tray_icon);
	}

	public void ImageSet(VBIImage ao_image) {
		if (io_tray_icon != null)
			io_tray_icon.setImage(ao_image.getImage());
	}

	public String ToolTipGet() {
		return is_tool_tip;
	}

	public void ToolTipSet(String as_tool_tip) {
		// Kept even without a tray so ToolTipGet still returns it.
		is_tool_tip = as_tool_tip;
		if (io_tray_icon != null)
			io_tray_icon.setToolTip(as_tool_tip);
	}

	/** Mostra a mensagem num balão junto ao ícone. */
	public void MessageShow(String as_caption, String as_text, TYPE ao_type) {
		if (io_tray_icon != null)
			io_tray_icon.displayMessage(as_caption, as_text, TrayIcon.MessageType.valueOf(ao_type.name()));
	}
}

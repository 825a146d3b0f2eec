/*
 * Draws every application icon in code when the class loads, so no image files are read. Each
 * public constant and each private helper passes a drawing lambda to Desenhar, which paints it on
 * a new transparent BufferedImage. ImageCreate decodes outside bytes and rescales them through
 * resize, which also draws through Desenhar. So every instance wraps a BufferedImage, and
 * toByteArray depends on that when it encodes PNG.
 */
package image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Ícones da aplicação. Não há arte no repositório: cada ícone é desenhado em código
 * como uma figura simples e distinguível (círculo, marca, símbolo).
 */
public class VBIImage extends ImageIcon
{
	private static final long serialVersionUID = 1L;

	/**
	 * Static fields are initialized in textual order, so these colors must stay above the icons
	 * that use them; an icon declared earlier would see null.
	 */
	private static final Color VERMELHO = new Color( 0xD0, 0x20, 0x20 );
	private static final Color VERDE = new Color( 0x20, 0xA0, 0x30 );
	private static final Color AMARELO = new Color( 0xE8, 0xC0, 0x10 );
	private static final Color AZUL = new Color( 0x20, 0x50, 0xC0 );
	private static final Color CINZA = new Color( 0x70, 0x70, 0x70 );

	/* Estado da aplicação (bandeja e janela): vermelho sem conexão, amarelo conectado e inativo, verde ativo. */
	public static final VBIImage v$pague_red_16x16 = Circulo( 16, VERMELHO );
	public static final VBIImage v$pague_green_16x16 = Circulo( 16, VERDE );
	public static final VBIImage v$pague_yellow_16x16 = Circulo( 16, AMARELO );
	/** Ativo, mas com falha no PIN-pad: verde cortado por uma barra vermelha. */
	public static final VBIImage v$pague_green_nopinpad_16x16 = Desenhar( 16, 16, g -> {
		g.setColor( VERDE );
		// A 14-pixel disc at offset 1 leaves a one-pixel margin inside the 16x16 image.
		g.fillOval( 1, 1, 14, 14 );
		g.setColor( VERMELHO );
		g.setStroke( new BasicStroke( 3 ) );
		// The stroke runs from lower left (3,13) to upper right (13,3), crossing the disc.
		g.drawLine( 3, 13, 13, 3 );
	} );

	/** Painel dos atalhos: um fundo discreto com a marca ($) em círculos. */
	public static final VBIImage V$Pague = Desenhar( 160, 80, g -> {
		g.setColor( new Color( 0xE4, 0xEC, 0xF4 ) );
		g.fillRoundRect( 0, 0, 160, 80, 24, 24 );
		g.setColor( VERDE );
		g.setStroke( new BasicStroke( 6 ) );
		// The ring is centered at (80,40) with radius 30; the vertical stroke below runs from y 4
		// to 76, past the ring's edges at 10 and 70.
		g.drawOval( 50, 10, 60, 60 );
		g.drawLine( 80, 4, 80, 76 );
	} );

	public static final VBIImage dialog_information_48x48 = Desenhar( 48, 48, g -> {
		g.setColor( AZUL );
		g.fillOval( 2, 2, 44, 44 );
		g.setColor( Color.WHITE );
		// The dot and the bar are both 7 pixels wide from x 21, so they stack into an "i" on the
		// 44-pixel disc.
		g.fillOval( 21, 10, 7, 7 );
		g.fillRect( 21, 21, 7, 17 );
	} );

	public static final VBIImage dialog_error_48x48 = Desenhar( 48, 48, g -> {
		g.setColor( VERMELHO );
		g.fillOval( 2, 2, 44, 44 );
		g.setColor( Color.WHITE );
		g.setStroke( new BasicStroke( 6 ) );
		// The two strokes span 15..33 on both axes, so the cross is symmetric about the image
		// center, 24.
		g.drawLine( 15, 15, 33, 33 );
		g.drawLine( 33, 15, 15, 33 );
	} );

	public static final VBIImage confirmar_16x16 = Confirmar( 16 );
	public static final VBIImage confirmar_22x22 = Confirmar( 22 );
	public static final VBIImage cancelar_22x22 = Xis( 22, VERMELHO );
	public static final VBIImage alterar_16x16 = Alterar( 16 );
	public static final VBIImage alterar_22x22 = Alterar( 22 );

	/** Lupa. */
	public static final VBIImage localizar_16x16 = Desenhar( 16, 16, g -> {
		g.setColor( AZUL );
		g.setStroke( new BasicStroke( 2 ) );
		g.drawOval( 2, 2, 8, 8 );
		g.setStroke( new BasicStroke( 3 ) );
		g.drawLine( 10, 10, 14, 14 );
	} );

	/** Disquete. */
	public static final VBIImage salvar_22x22 = Desenhar( 22, 22, g -> {
		g.setColor( AZUL );
		g.fillRect( 2, 2, 18, 18 );
		g.setColor( Color.WHITE );
		g.fillRect( 5, 3, 12, 6 );
		g.fillRect( 6, 13, 10, 6 );
	} );

	/** Impressora. */
	public static final VBIImage imprimir_22x22 = Desenhar( 22, 22, g -> {
		g.setColor( Color.WHITE );
		g.fillRect( 6, 2, 10, 8 );
		g.setColor( CINZA );
		g.drawRect( 6, 2, 10, 8 );
		g.fillRect( 2, 9, 18, 8 );
		g.setColor( Color.WHITE );
		g.fillRect( 6, 14, 10, 7 );
		g.setColor( CINZA );
		g.drawRect( 6, 14, 10, 7 );
	} );

	/** Folha em branco com o canto dobrado. */
	public static final VBIImage novo_16x16 = Desenhar( 16, 16, g -> {
		g.setColor( Color.WHITE );
		g.fillPolygon( new int[] { 3, 10, 13, 13, 3 }, new int[] { 1, 1, 4, 15, 15 }, 5 );
		g.setColor( CINZA );
		g.drawPolygon( new int[] { 3, 10, 13, 13, 3 }, new int[] { 1, 1, 4, 15, 15 }, 5 );
		g.drawLine( 10, 1, 10, 4 );
		g.drawLine( 10, 4, 13, 4 );
	} );

	/** Campo (retângulo branco) riscado. */
	public static final VBIImage limpar_campo_16x16 = Desenhar( 16, 16, g -> {
		g.setColor( Color.WHITE );
		g.fillRect( 1, 4, 14, 8 );
		g.setColor( CINZA );
		g.drawRect( 1, 4, 14, 8 );
		g.setColor( VERMELHO );
		g.setStroke( new BasicStroke( 2 ) );
		g.drawLine( 3, 13, 13, 3 );
	} );

	/** Porta com a seta de saída. */
	public static final VBIImage sair_16x16 = Desenhar( 16, 16, g -> {
		g.setColor( CINZA );
		g.drawRect( 1, 1, 8, 14 );
		g.setColor( VERMELHO );
		g.setStroke( new BasicStroke( 2 ) );
		g.drawLine( 5, 8, 14, 8 );
		g.drawLine( 11, 5, 14, 8 );
		g.drawLine( 11, 11, 14, 8 );
	} );

	/** Lista (linhas). */
	public static final VBIImage detalhes_16x16 = Desenhar( 16, 16, g -> {
		g.setColor( CINZA );
		// ln_1 takes 3, 6, 9 and 12, giving four rows, each with a 2-pixel bullet and a 9-pixel
		// line.
		for ( int ln_1 = 3; ln_1 <= 12; ln_1 += 3 )
		{
			g.fillRect( 2, ln_1, 2, 2 );
			g.fillRect( 5, ln_1, 9, 2 );
		}
	} );

	/**
	 * The constructor is private, and every call in this class passes a BufferedImage.
	 */
	private VBIImage( Image ao_image )
	{
		super( ao_image );
	}

	/**
	 * Lê uma imagem (PNG, JPEG, GIF, BMP) de um buffer e a ajusta a an_width x an_height;
	 * null quando o buffer não é uma imagem.
	 */
	public static VBIImage ImageCreate( byte[] ah_image, int an_width, int an_height )
	{
		try
		{
			BufferedImage lo_image = ImageIO.read( new ByteArrayInputStream( ah_image ) );
			// ImageIO.read returns null when no installed reader recognizes the bytes; that case
			// becomes a null result, not an exception.
			return ( lo_image == null ) ? null : resize( new VBIImage( lo_image ), an_width, an_height );
		}
		catch ( IOException ex )
		{
			return null;
		}
	}

	/**
	 * Cópia da imagem redimensionada para an_width x an_height.
	 */
	public static VBIImage resize( VBIImage ao_image, int an_width, int an_height )
	{
		// The image is stretched to exactly an_width x an_height without keeping its proportions;
		// a 100x50 source drawn at 48x48 is squeezed horizontally.
		return Desenhar( an_width, an_height, g -> g.drawImage( ao_image.getImage(), 0, 0, an_width, an_height, null ) );
	}

	/**
	 * A imagem codificada em PNG (toda VBIImage é desenhada sobre uma BufferedImage).
	 */
	public byte[] toByteArray()
	{
		ByteArrayOutputStream lo_output = new ByteArrayOutputStream();
		try
		{
			// The cast relies on the private constructor only ever receiving BufferedImages.
			ImageIO.write( (BufferedImage) getImage(), "png", lo_output );
		}
		catch ( IOException ex )
		{
			// Writing to a ByteArrayOutputStream throws no I/O error of its own, so any
			// IOException here comes from the encoder and is rethrown unchecked.
			throw new UncheckedIOException( ex );
		}
		return lo_output.toByteArray();
	}

	private static VBIImage Circulo( int an_size, Color ao_color )
	{
		return Desenhar( an_size, an_size, g -> {
			g.setColor( ao_color );
			// drawOval covers width+1 pixels, so the outline uses an_size - 3; for 16 the fill
			// spans 14 pixels from x 1, and so does the 13-wide outline.
			g.fillOval( 1, 1, an_size - 2, an_size - 2 );
			g.setColor( ao_color.darker() );
			g.drawOval( 1, 1, an_size - 3, an_size - 3 );
		} );
	}

	/** Marca de confirmação (verde). */
	private static VBIImage Confirmar( int an_size )
	{
		return Desenhar( an_size, an_size, g -> {
			g.setColor( VERDE );
			g.setStroke( new BasicStroke( an_size / 6f ) );
			// Integer division fixes the points: for 16 they are (2,8), (6,12), (14,4); for 22
			// they are (2,11), (8,16), (19,5).
			g.drawPolyline( new int[] { an_size / 8, an_size * 3 / 8, an_size * 7 / 8 }, new int[] { an_size / 2, an_size * 3 / 4, an_size / 4 }, 3 );
		} );
	}

	private static VBIImage Xis( int an_size, Color ao_color )
	{
		return Desenhar( an_size, an_size, g -> {
			g.setColor( ao_color );
			g.setStroke( new BasicStroke( an_size / 6f ) );
			// For size 22, a quarter is 5 and three quarters is 16, so both strokes stay within
			// 5..16.
			g.drawLine( an_size / 4, an_size / 4, an_size * 3 / 4, an_size * 3 / 4 );
			g.drawLine( an_size * 3 / 4, an_size / 4, an_size / 4, an_size * 3 / 4 );
		} );
	}

	/** Lápis (alterar). */
	private static VBIImage Alterar( int an_size )
	{
		return Desenhar( an_size, an_size, g -> {
			g.setColor( new Color( 0xE0, 0x90, 0x20 ) );
			g.setStroke( new BasicStroke( an_size / 5f ) );
			// For size 16 the shaft runs from (4,12) to (14,2), and the grey square at (1,12)
			// marks the tip below its lower end.
			g.drawLine( an_size / 4, an_size * 3 / 4, an_size * 7 / 8, an_size / 8 );
			g.setColor( CINZA );
			g.fillRect( 1, an_size - 4, 3, 3 );
		} );
	}

	/** Cria a imagem an_width x an_height (fundo transparente) e a desenha com ao_desenho. */
	private static VBIImage Desenhar( int an_width, int an_height, Consumer<Graphics2D> ao_desenho )
	{
		// TYPE_INT_ARGB starts with every pixel fully transparent, so undrawn areas stay
		// see-through.
		BufferedImage lo_image = new BufferedImage( an_width, an_height, BufferedImage.TYPE_INT_ARGB );
		Graphics2D lo_graphics = lo_image.createGraphics();
		lo_graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		lo_graphics.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
		ao_desenho.accept( lo_graphics );
		// The Graphics2D is released here, so a drawing lambda must not keep or reuse it after
		// accept returns.
		lo_graphics.dispose();
		return new VBIImage( lo_image );
	}
}

package lib.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import lib.type.VeSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Arquivos em disco: operações estáticas de leitura, gravação, renomeação e remoção, e a leitura
 * de um arquivo aberto (linha a linha ou por posição).
 * Textos usam o conjunto de caracteres padrão da plataforma.
 */
public class VBIFile
{
	private static final Logger LOGGER = LoggerFactory.getLogger( VBIFile.class );

	/** Separador de nomes de um caminho no sistema operacional. */
	public static final String NAME_SEPARATOR = File.separator;

	/** Registra no log as operações que alteram arquivos. */
	private static volatile boolean TRACE = false;

	private final String is_filename;
	private RandomAccessFile io_file;
	private BufferedReader io_reader;

	public VBIFile( String as_filename )
	{
		is_filename = as_filename;
	}

	/**
	 * Abre o arquivo para leitura.
	 */
	public void Open() throws VBIFileFileNotFoundException
	{
		try
		{
			io_file = new RandomAccessFile( is_filename, "r" );
			// A new open starts without a reader, so LineRead builds a fresh one on the next call.
			io_reader = null;
		}
		catch ( FileNotFoundException ex )
		{
			throw new VBIFileFileNotFoundException( is_filename, ex );
		}
	}

	public boolean Opened()
	{
		return io_file != null;
	}

	public void Close() throws VBIFileInputOutputException
	{
		try
		{
			if ( io_file != null )
				io_file.close();
		}
		catch ( IOException ex )
		{
			throw new VBIFileInputOutputException( is_filename, ex );
		}
		finally
		{
			// Cleared even when close fails, so Opened() is false afterwards.
			io_file = null;
			io_reader = null;
		}
	}

	/**
	 * Próxima linha do arquivo aberto, sem o fim de linha.
	 * @throws VBIFileEndOfFileException quando não há mais linhas.
	 */
	public String LineRead() throws VBIFileEndOfFileException, VBIFileInputOutputException
	{
		String ls_line;
		try
		{
			// Created on first use over the file's channel, using the platform charset. It reads
			// ahead and shares the file position with Read.
			if ( io_reader == null )
				io_reader = new BufferedReader( new InputStreamReader( Channels.newInputStream( io_file.getChannel() ) ) );
			ls_line = io_reader.readLine();
		}
		catch ( IOException ex )
		{
			throw new VBIFileInputOutputException( is_filename, ex );
		}
		if ( ls_line == null )
			throw new VBIFileEndOfFileException( is_filename );
		return ls_line;
	}

	/**
	 * Lê até an_length bytes do arquivo aberto a partir da posição an_position; menos no fim do arquivo.
	 */
	public byte[] Read( long an_length, long an_position ) throws VBIFileInputOutputException
	{
		try
		{
			// Clamped to what is left in the file, and to 0 past the end. Example: a 100-byte
			// file, position 90 and length 20 give 10 bytes.
			int ln_length = (int) Math.max( 0, Math.min( an_length, io_file.length() - an_position ) );
			byte[] lh_buffer = new byte[ ln_length ];
			io_file.seek( an_position );
			io_file.readFully( lh_buffer );
			return lh_buffer;
		}
		catch ( IOException ex )
		{
			throw new VBIFileInputOutputException( is_filename, ex );
		}
	}

	/** Tamanho em bytes do arquivo aberto. */
	public long LengthGet() throws VBIFileInputOutputException
	{
		try
		{
			return io_file.length();
		}
		catch ( IOException ex )
		{
			throw new VBIFileInputOutputException( is_filename, ex );
		}
	}

	/** Data da última alteração, em milissegundos desde 1970. */
	public long LastModified()
	{
		// File.lastModified returns 0 when the file does not exist.
		return new File( is_filename ).lastModified();
	}

	public static void TraceEnabled( boolean ab_enabled )
	{
		TRACE = ab_enabled;
	}

	private static void Trace( String as_message )
	{
		if ( TRACE )
			LOGGER.info( "VBIFile." + as_message );
	}

	/** false também sem nome (null): não há arquivo. */
	public static boolean FileExists( String as_filename )
	{
		// Also false for a directory, since isFile is used.
		return as_filename != null && new File( as_filename ).isFile();
	}

	public static boolean DirectoryExists( String as_directory )
	{
		return as_directory != null && new File( as_directory ).isDirectory();
	}

	/**
	 * Cria o diretório; com ab_parents cria também os diretórios superiores que faltam.
	 * @return true se o diretório foi criado.
	 */
	public static boolean DirectoryCreate( String as_directory, boolean ab_parents )
	{
		Trace( "DirectoryCreate(" + as_directory + ")" );
		// Both mkdir and mkdirs return false when the directory already exists.
		return ab_parents ? new File( as_directory ).mkdirs() : new File( as_directory ).mkdir();
	}

	/** Tamanho do arquivo em bytes, ou -1 se ele não existe. */
	public static long FileSizeGet( String as_filename )
	{
		File lo_file = new File( as_filename );
		// A directory also gives -1. A null name throws NullPointerException from the File
		// constructor.
		return lo_file.isFile() ? lo_file.length() : -1;
	}

	/**
	 * Apaga o arquivo. Um arquivo inexistente é ignorado.
	 */
	public static void FileDelete( String as_filename ) throws VBIFileInputOutputException
	{
		Trace( "FileDelete(" + as_filename + ")" );
		try
		{
			Files.deleteIfExists( Paths.get( as_filename ) );
		}
		catch ( IOException ex )
		{
			throw new VBIFileInputOutputException( as_filename, ex );
		}
	}

	/**
	 * Renomeia as_path + as_name_old para as_path + as_name_new, substituindo o destino se ele existir.
	 * Os chamadores renomeiam sem tratar falha (inclusive dentro de um catch): a falha é registrada no log.
	 */
	public static void FileRename( String as_path, String as_name_old, String as_name_new )
	{
		// The names are joined without a separator, so as_path must end with one (NAME_SEPARATOR),
		// for example "dir" + NAME_SEPARATOR + "a.txt".
		Trace( "FileRename(" + as_path + as_name_old + " -> " + as_path + as_name_new + ")" );
		try
		{
			Files.move( Paths.get( as_path + as_name_old ), Paths.get( as_path + as_name_new ), StandardCopyOption.REPLACE_EXISTING );
		}
		catch ( IOException ex )
		{
			// Only logged, never thrown: the caller cannot tell whether the rename happened.
			LOGGER.warn( "Falha ao renomear " + as_path + as_name_old + ": " + ex );
		}
	}

	public static byte[] FileToByte( String as_filename ) throws VBIFileFileNotFoundException, VBIFileInputOutputException
	{
		try
		{
			return Files.readAllBytes( Paths.get( as_filename ) );
		}
		catch ( FileNotFoundException | NoSuchFileException ex )
		{
			throw new VBIFileFileNotFoundException( as_filename, ex );
		}
		catch ( IOException ex )
		{
			throw new VBIFileInputOutputException( as_filename, ex );
		}
	}

	public static String FileToString( String as_filename ) throws VBIFileFileNotFoundException, VBIFileInputOutputException
	{
		// Uses the platform charset, the same one StringToFile uses for writing.
		return new String( FileToByte( as_filename ) );
	}

	/** Fluxo de leitura do arquivo; quem chama o fecha. */
	public static InputStream FileToInputstream( String as_filename ) throws VBIFileFileNotFoundException
	{
		try
		{
			return new BufferedInputStream( new FileInputStream( as_filename ) );
		}
		catch ( FileNotFoundException ex )
		{
			throw new VBIFileFileNotFoundException( as_filename, ex );
		}
	}

	public static Object FileToObject( String as_filename ) throws VBIFileFileNotFoundException, VBIFileInputOutputException, ClassNotFoundException
	{
		return FileToObject( as_filename, false );
	}

	/**
	 * Lê o objeto serializado no arquivo; com ab_inflate o arquivo está compactado (ObjectToFile com ab_deflate).
	 */
	public static Object FileToObject( String as_filename, boolean ab_inflate ) throws VBIFileFileNotFoundException, VBIFileInputOutputException, ClassNotFoundException
	{
		// The ObjectInputStream constructor reads the stream header. A file that is not serialized
		// data, or an ab_inflate that does not match how the file was written, fails here as
		// VBIFileInputOutputException.
		try ( InputStream lo_input = new BufferedInputStream( new FileInputStream( as_filename ) );
				ObjectInputStream lo_object = new ObjectInputStream( ab_inflate ? new InflaterInputStream( lo_input ) : lo_input ) )
		{
			return lo_object.readObject();
		}
		catch ( FileNotFoundException | NoSuchFileException ex )
		{
			throw new VBIFileFileNotFoundException( as_filename, ex );
		}
		catch ( IOException ex )
		{
			throw new VBIFileInputOutputException( as_filename, ex );
		}
	}

	/**
	 * Grava os bytes no arquivo; com ab_append eles são acrescentados ao fim, senão o arquivo é recriado.
	 */
	public static void ByteToFile( String as_filename, byte[] ah_buffer, boolean ab_append ) throws VBIFileFileNotFoundException, VBIFileInputOutputException
	{
		// ah_buffer.length is evaluated even with tracing off, so a null buffer throws
		// NullPointerException.
		Trace( "ByteToFile(" + as_filename + ", " + ah_buffer.length + " bytes, " + ab_append + ")" );
		// FileOutputStream reports a missing directory or a file it cannot create as
		// FileNotFoundException.
		try ( OutputStream lo_output = new FileOutputStream( as_filename, ab_append ) )
		{
			lo_output.write( ah_buffer );
		}
		catch ( FileNotFoundException | NoSuchFileException ex )
		{
			throw new VBIFileFileNotFoundException( as_filename, ex );
		}
		catch ( IOException ex )
		{
			throw new VBIFileInputOutputException( as_filename, ex );
		}
	}

	/**
	 * Grava o texto no arquivo; com ab_append ele é acrescentado ao fim, senão o arquivo é recriado.
	 */
	public static void StringToFile( String as_filename, String as_text, boolean ab_append ) throws VBIFileFileNotFoundException, VBIFileInputOutputException
	{
		ByteToFile( as_filename, as_text.getBytes(), ab_append );
	}

	public static void ObjectToFile( String as_filename, Object ao_object ) throws VBIFileFileNotFoundException, VBIFileInputOutputException
	{
		ObjectToFile( as_filename, ao_object, false );
	}

	/**
	 * Serializa o objeto no arquivo (recriado); com ab_deflate o conteúdo é compactado.
	 */
	public static void ObjectToFile( String as_filename, Object ao_object, boolean ab_deflate ) throws VBIFileFileNotFoundException, VBIFileInputOutputException
	{
		Trace( "ObjectToFile(" + as_filename + ", " + ab_deflate + ")" );
		// Resources close in reverse order. lo_object closes first, which finishes the
		// DeflaterOutputStream's compressed data before the buffered file stream is flushed.
		try ( OutputStream lo_output = new BufferedOutputStream( new FileOutputStream( as_filename ) );
				ObjectOutputStream lo_object = new ObjectOutputStream( ab_deflate ? new DeflaterOutputStream( lo_output ) : lo_output ) )
		{
			lo_object.writeObject( ao_object );
		}
		catch ( FileNotFoundException | NoSuchFileException ex )
		{
			throw new VBIFileFileNotFoundException( as_filename, ex );
		}
		catch ( IOException ex )
		{
			throw new VBIFileInputOutputException( as_filename, ex );
		}
	}

	/** Base das exceções de arquivo. */
	public static class VBIFileException extends VeSException
	{
		private static final long serialVersionUID = 1L;

		public VBIFileException( String as_message, Throwable ao_throwable )
		{
			super( as_message, ao_throwable );
		}
	}

	public static final class VBIFileFileNotFoundException extends VBIFileException
	{
		private static final long serialVersionUID = 1L;

		public VBIFileFileNotFoundException( String as_filename, Throwable ao_throwable )
		{
			super( "Arquivo não encontrado (" + as_filename + "): " + VeSException.MessageGet( ao_throwable ), ao_throwable );
		}
	}

	public static final class VBIFileInputOutputException extends VBIFileException
	{
		private static final long serialVersionUID = 1L;

		public VBIFileInputOutputException( String as_filename, Throwable ao_throwable )
		{
			super( "Falha de leitura/gravação no arquivo (" + as_filename + "): " + VeSException.MessageGet( ao_throwable ), ao_throwable );
		}
	}

	public static final class VBIFileEndOfFileException extends VBIFileException
	{
		private static final long serialVersionUID = 1L;

		public VBIFileEndOfFileException( String as_filename )
		{
			// End of file has no underlying cause.
			super( "Fim do arquivo (" + as_filename + ")", null );
		}
	}
}

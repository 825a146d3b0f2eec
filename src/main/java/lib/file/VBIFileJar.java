package lib.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import lib.file.VBIFile.VBIFileException;
import lib.file.VBIFile.VBIFileInputOutputException;

/**
 * Arquivo jar da aplicação (ou o diretório de classes, quando ela não roda de um jar), de onde são
 * extraídos recursos para o diretório de trabalho: chaves, bibliotecas nativas...
 */
public class VBIFileJar
{
	private final File io_file;

	/**
	 * @param as_filename caminho do arquivo jar (ou do diretório de classes).
	 */
	public VBIFileJar( String as_filename )
	{
		io_file = new File( as_filename );
	}

	/** Caminho do arquivo jar. */
	public String getName()
	{
		return io_file.getPath();
	}

	/**
	 * Extrai a entrada as_entry (por exemplo "VBI/comm/mac/librxtxSerial.jnilib") para o diretório de
	 * trabalho, com o nome simples da entrada, substituindo o arquivo se ele existir.
	 * A entrada é procurada no jar e, se não estiver nele (ou se não há jar), no classpath.
	 */
	public void FileExtract( String as_entry ) throws VBIFileJarEntryNotFoundException, VBIFileInputOutputException
	{
		// The text after the last '/'. An entry without '/' uses the whole name. The file is
		// written relative to the working directory.
		String ls_filename = as_entry.substring( as_entry.lastIndexOf( '/' ) + 1 );
		try
		{
			// false when running from a classes directory or when the path does not exist; the
			// search then goes straight to the classpath.
			if ( io_file.isFile() )
				try ( JarFile lo_jar = new JarFile( io_file ) )
				{
					JarEntry lo_entry = lo_jar.getJarEntry( as_entry );
					if ( lo_entry != null )
					{
						try ( InputStream lo_input = lo_jar.getInputStream( lo_entry ) )
						{
							Files.copy( lo_input, Paths.get( ls_filename ), StandardCopyOption.REPLACE_EXISTING );
						}
						// Returns only when the entry was found in the jar; otherwise the search
						// falls through to the classpath.
						return;
					}
				}

			// getResourceAsStream returns null when the resource is not found.
			try ( InputStream lo_input = VBIFileJar.class.getClassLoader().getResourceAsStream( as_entry ) )
			{
				if ( lo_input == null )
					throw new VBIFileJarEntryNotFoundException( as_entry, io_file.getPath() );
				Files.copy( lo_input, Paths.get( ls_filename ), StandardCopyOption.REPLACE_EXISTING );
			}
		}
		catch ( IOException ex )
		{
			// Failures, including opening the jar, are reported under the target file name.
			throw new VBIFileInputOutputException( ls_filename, ex );
		}
	}

	public static final class VBIFileJarEntryNotFoundException extends VBIFileException
	{
		private static final long serialVersionUID = 1L;

		public VBIFileJarEntryNotFoundException( String as_entry, String as_jar )
		{
			super( "Entrada " + as_entry + " não encontrada em " + as_jar + " nem no classpath", null );
		}
	}
}

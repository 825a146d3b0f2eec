package lib.trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.VeSUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trace em arquivo (por exemplo de uma conexão): cada registro tem data/hora, identificação e conteúdo.
 * A configuração é um XML <VeSTraceConfiguration> com is_filename (prefixo do arquivo), ib_append
 * (continuar o arquivo existente) e in_file_size_maximum (tamanho em bytes que, excedido, reinicia o arquivo).
 */
public class VeSTrace {
	private static final Logger LOGGER = LoggerFactory.getLogger(VeSTrace.class);

	private final File io_file;
	private final long in_file_size_maximum;
	private OutputStream io_output;

	private VeSTrace(File ao_file, boolean ab_append, long an_file_size_maximum) throws IOException {
		io_file = ao_file;
		in_file_size_maximum = an_file_size_maximum;
		// Opened here, so a failure surfaces in Create and the trace is disabled there.
		io_output = new FileOutputStream(io_file, ab_append);
	}

	/**
	 * Cria o trace quando habilitado; devolve null quando desabilitado ou quando o arquivo não pode ser criado.
	 *
	 * @param ab_enabled trace habilitado?
	 * @param as_configuration XML <VeSTraceConfiguration>
	 * @param as_identifier identificação do trace, que compõe o nome do arquivo
	 */
	public static VeSTrace Create(boolean ab_enabled, String as_configuration, String as_identifier) {
		if (!ab_enabled)
			return null;

		String ls_filename = ConfigurationGet(as_configuration, "is_filename", "VeSTrace") + "_" + as_identifier.replaceAll("[^A-Za-z0-9._-]", "_") + ".trace";
		try {
			// Only "true" (any case) enables append. A non-numeric size throws
			// NumberFormatException, which is not caught here.
			return new VeSTrace(new File(ls_filename),
					Boolean.parseBoolean(ConfigurationGet(as_configuration, "ib_append", "false")),
					Long.parseLong(ConfigurationGet(as_configuration, "in_file_size_maximum", "0")));
		} catch (IOException ex) {
			LOGGER.warn("Trace desabilitado: falha ao criar o arquivo " + ls_filename + ": " + ex.getMessage());
			return null;
		}
	}

	private static String ConfigurationGet(String as_configuration, String as_tag, String as_default) {
		// Takes the first occurrence, non-greedy, with whitespace trimmed. The tag goes into the
		// regex as written.
		Matcher lo_matcher = Pattern.compile("<" + as_tag + ">(.*?)</" + as_tag + ">", Pattern.DOTALL).matcher(as_configuration);
		return lo_matcher.find() ? lo_matcher.group(1).trim() : as_default;
	}

	/**
	 * Registra um objeto (seu texto).
	 */
	public void Trace(String as_identification, Object ao_object) {
		// A null object is recorded as "null".
		Write(as_identification, String.valueOf(ao_object));
	}

	/**
	 * Registra um buffer.
	 *
	 * @param an_format 0 texto, 1 hexadecimal, 2 dump (hexadecimal e texto)
	 */
	public void Trace(String as_identification, byte[] ah_buffer, int an_format) {
		String ls_content;
		switch (an_format) {
			case 0:
				// ISO-8859-1 maps each byte to one character, so no byte is lost or replaced.
				ls_content = new String(ah_buffer, StandardCharsets.ISO_8859_1);
				break;
			case 1:
				ls_content = VeSUtil.ByteToHexa(ah_buffer, " ");
				break;
			// Any format other than 0 or 1 produces the dump.
			default:
				ls_content = VeSUtil.ByteToDump(ah_buffer);
				break;
		}
		Write(as_identification + " (" + ah_buffer.length + " bytes)", ls_content);
	}

	/**
	 * synchronized so records from several threads do not interleave, and the size check and
	 * reopen happen as one step.
	 */
	private synchronized void Write(String as_identification, String as_content) {
		if (io_output == null)
			return;

		// A new formatter per record, because SimpleDateFormat cannot be shared between threads.
		// The record is encoded as UTF-8, so its length counts bytes.
		byte[] lh_record = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
				.append(' ').append(as_identification).append('\n')
				.append(as_content).append("\n\n").toString().getBytes(StandardCharsets.UTF_8);
		try {
			// tamanho máximo excedido: o arquivo recomeça
			if (in_file_size_maximum > 0 && io_file.length() + lh_record.length > in_file_size_maximum) {
				io_output.close();
				io_output = new FileOutputStream(io_file, false);
			}
			io_output.write(lh_record);
			io_output.flush();
		} catch (IOException ex) {
			LOGGER.warn("Trace interrompido: falha ao gravar o arquivo " + io_file + ": " + ex.getMessage());
			// After a write failure the trace stays closed, and every later record is dropped.
			finalize();
		}
	}

	/**
	 * Fecha o arquivo do trace; os registros seguintes são ignorados.
	 */
	@Override
	public synchronized void finalize() {
		// io_output null marks the trace as closed, so calling this again does nothing.
		if (io_output != null)
			try {
				io_output.close();
			} catch (IOException ex) {
				LOGGER.warn("Falha ao fechar o trace " + io_file + ": " + ex.getMessage());
			} finally {
				io_output = null;
			}
	}
}

package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.ZipArchiver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Stream;

/**
 * Backup do banco Derby da unidade gestora em <UG>/Backup/<UG>_<data>.zip (menu Backup e
 * Retornar a Competência Anterior). O Derby copia o banco aberto de forma consistente
 * (SYSCS_BACKUP_DATABASE) para uma pasta temporária, que é então compactada.
 */
public class Backup {

    public static File backup() throws IOException {
        String codigoUG = MainFrame.unidadeGestora.getCodigoUG();
        File arquivoZip = new File(codigoUG + MainFrame.separadorArquivo + "Backup",
                codigoUG + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip");
        Path temporario = Files.createTempDirectory("backup" + codigoUG);
        try {
            Class.forName(MainFrame.driverUG);
            try (Connection conexao = DriverManager.getConnection(MainFrame.urlUG);
                    CallableStatement backup = conexao.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
                backup.setString(1, temporario.toString());
                backup.execute();
            }
            arquivoZip.getParentFile().mkdirs();
            new ZipArchiver().compress(arquivoZip, Arrays.asList(temporario.toFile().listFiles()));
            return arquivoZip;
        } catch (ClassNotFoundException | SQLException ex) {
            throw new IOException("Não foi possível copiar o banco de dados da unidade gestora: " + ex.getMessage(), ex);
        } finally {
            try (Stream<Path> caminhos = Files.walk(temporario)) {
                caminhos.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}

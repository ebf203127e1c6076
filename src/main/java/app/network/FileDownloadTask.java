package app.network;

import app.async.CallbackTarget;
import app.async.WeakCallbackAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lombok.SneakyThrows;

public class FileDownloadTask extends WeakCallbackAdapter<File> {

  private final String url;
  private final String fileName;
  private final File directory;

  public FileDownloadTask(
          CallbackTarget<File> target,
          String url, String fileName, File directory) {
    super(target);
    this.url = url;
    this.fileName = fileName;
    this.directory = directory;
  }

  @Override
  public File call() {
    return downloadFile(url, fileName, directory);
  }

  @SneakyThrows
  private static File downloadFile(String urlString, String fileName, File directory) {

    File outputFile = new File(directory, fileName);
    URL downloadUrl = new URL(urlString);
    HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
    connection.connect();
    writeStream(connection, outputFile);
    return outputFile;
  }

  @SneakyThrows
  private static void writeStream(HttpURLConnection connection, File outputFile) {

    try (FileOutputStream output = new FileOutputStream(outputFile)) {
      InputStream input = connection.getInputStream();

      byte[] data = new byte[1024];
      int read;
      while ((read = input.read(data)) > 0) {
        output.write(data, 0, read);
      }
    }
  }

}

/*
 * Holds the per-language UI text. Each array has one string per language and is read as
 * array[RSSReader.langIndex]. Every array here has three entries, in the order English, German,
 * Spanish. Strings that get joined with other text carry their own spacing and punctuation, so
 * callers concatenate them without adding separators. The register title names both the
 * registration form and its result alerts.
 */
package de.quatevio.rssreader;

/**
 * Contains all localized strings
 */
final class LocalizedStrings
{


  /*
     0 = en
     1 = de
     2 = es
     3 = cz
  */


  static final String[] channelInfoTitle = { "Channel Info", "Channelinfo",
      "Info Canal" };

  static final String[] nameLabel = { "Name: ", "Name: ", "Nombre: " };

  static final String[] urlLabel = { "URL: ", "URL: ", "URL: " };

  /**
   * Title of the channel list screen.
   */
  static final String[] chooseChannelPrompt = { "Choose Channel:", "Channel wählen:", "Elegir canal:" };

  static final String[] settingsTitle = { "Settings", "Einstellungen", "Preferencias" };

  static final String[] editCommand = { "Edit", "Ändern", "Cambiar" };

  static final String[] newCommand = { "New", "Neu", "Nuevo" };

  static final String[] backCommand = { "Back", "Zurück", "Volver" };

  static final String[] saveCommand = { "Save", "Speichern", "Guardar" };

  static final String[] cancelCommand = { "Cancel", "Abbruch", "Cancelar" };

  static final String[] deleteCommand = { "Delete", "Löschen", "Borrar" };

  static final String[] quitCommand = { "Quit", "Beenden", "Salir" };

  static final String[] selectCommand = { "Select", "Wählen", "Seleccionar" };

  /**
   * The unit strings start with a space because formatAge appends them directly to the number,
   * giving for example "1 hour(s)".
   */
  static final String[] secondsUnit = { " seconds", " Sekunden", " segundos" };

  static final String[] minutesUnit = { " minute(s)", " Minute(n)", " minuto(s)" };

  static final String[] hoursUnit = { " hour(s)", " Stunde(n)", " hora(s)" };

  static final String[] daysUnit = { " day(s)", " Tag(e)", " día(s)" };

  static final String[] errorTitle = { "Error", "Fehler", "Error" };

  static final String[] reloadCommand = { "Reload", "Neu laden", "Actualizar" };

  static final String[] yesLabel = { "Yes", "Ja", "Sí" };

  static final String[] noLabel = { "No", "Nein", "No" };

  static final String[] noTitlePlaceholder = { "[no title]", "[kein Titel]",  "[sin titulo]" };

  /**
   * The prefix and suffix surround formatAge's output in the reload prompt. In English, a one-hour
   * age reads "The data for this feed is 1 hour(s) old, would you like to reload?" after a leading
   * newline.
   */
  static final String[] staleDataPrefix = { "\nThe data for this feed is ", "\nDie Einträge für diesen Kanal sind ", "\n¿Los datos de este canal son de hace " };

  static final String[] staleDataSuffix = { " old, would you like to reload?", " alt, möchten Sie sie neu laden?", ", quiere actualizarlos?" };

  /**
   * Passed to QuestionScreen as p_title, which becomes the form title.
   */
  static final String[] reloadAlertButton = { "Reload", "Neu laden", "Actualizar" };

  static final String[] deleteChannelTitle = { "Delete Channel", "Channel löschen", "Borrar Canal" };


  static final String[] sendingMessage = { "Sending...", "Übertragen...", "Enviando..." };

  static final String[] connectionErrorPrefix = { "Connection error: ", "Übertragungsfehler: ", "Error de conexión: " };

  static final String[] hostNotFoundMessage = { "Hostname not found.", "Server nicht gefunden.", "Servidor no encontrado." };

  static final String[] fileNotFoundMessage = { "File not found on server.", "Datei auf dem Server nicht gefunden.", "Archivo no encontrado en el servidor." };

  static final String[] networkErrorMessage = { "Network error.", "Netzwerkfehler.", "Error de red." };


  static final String[] detailsCommand = { "Details", "Details", "Detalles" };


  static final String[] loadingMessage = { "Loading...", "Laden...", "Cargando..." };


  /**
   * Used as the label of the about command in the channel list.
   */
  static final String[] aboutTitle = { "About", "Version", "Versión" };

  static final String[] appName = { "RSS Orbit", "RSS Orbit", "RSS Orbit" };

  /**
   * About screen text, one multi-line block per language that uses newlines for layout.
   */
  static final String[] aboutText = {
      "\u00A9 2004 John Smith, Acme Mobile\n\n" +
      "Also take a look at our mobile blog client BlogPlanet at http://www.mobile-blog.example\n\n" +
      "Contact us for custom modifications and midlet development:\n" +
      "software@acme-mobile.example\n" +
      "http://www.acme-mobile.example" ,
      "\u00A9 2004 John Smith, Acme Mobile\n\n" +
      "Kennen Sie schon unseren mobilen Blog Client BlogPlanet? http://www.mobile-blog.example\n\n" +
      "An Anpassungen oder Auftragsentwicklungen interessiert? Schicken Sie uns eine Mail an:\n" +
      "software@acme-mobile.example\n" +
      "http://www.acme-mobile.example",
      "\u00A9 2004 John Smith, Acme Mobile\n\n" +
      "¿Ya conoce nuestro cliente de bitácoras BlogPlanet? http://www.mobile-blog.example\n\n" +
      "Contáctenos para adaptaciones personalizadas y desarrollo de software:\n" +
      "software@acme-mobile.example\n" +
      "http://www.acme-mobile.example"};

  /**
   * The value entered under this label is taken as minutes, and SettingsForm multiplies it by
   * 60000 to get milliseconds.
   */
  static final String[] expirationLabel = { "Feed expiration (min)", "Feed Gültigkeit (Min)", "Validez (min)" };

  /**
   * Each name is written in its own language and appears the same whatever langIndex is.
   * SettingsForm lists them in this order and stores the chosen position as the language index.
   */
  static final String[] languageNames = { "English", "Deutsch", "Español" };

//Registration
  static final String[] registerTitle = { "Register", "Registrieren", "Registrar" };

  /**
   * Label of the e-mail field on the registration form; its input goes together with the key into
   * app.checkKey.
   */
  static final String[] emailLabel = { "E-Mail Address", "E-Mail Adresse", "Correo electrónico" };

  /**
   * The field under this label accepts at most 22 characters.
   */
  static final String[] registrationKeyLabel = { "Registration Key", "Registriercode", "Código" };

  static final String[] registrationThanksMessage = {
      "Thank you for registering RSS Orbit!",
      "Vielen Dank für die Registrierung von RSS Orbit!",
      "¡Gracias por registrar RSS Orbit!" };

  /**
   * Shown after a rejected key, once the form has already cleared both fields.
   */
  static final String[] invalidKeyMessage = {
      "Invalid registration key.",
      "Ungültiger Registriercode.",
      "Código inválido." };

  /**
   * NewChannelForm.loadValues puts this word into the key field in place of the stored key.
   */
  static final String[] registeredValue = { "Registered", "Registriert", "Registrado" };

  static final String[] sharewareNotice = {
      "RSS Orbit is shareware. If you like it, please register it at http://www.mobile-blog.example and get rid of this message.",
      "RSS Orbit ist Shareware. Wenn Ihnen das Programm gefällt, registrieren Sie es bitte auf " +
      "http://www.mobile-blog.example, dann verschwindet auch diese Meldung.",
      "RSS Orbit es shareware. Si le gusta este programa, por favor regístrelo " +
      "en http://www.mobile-blog.example y este mensaje desaparecerá." };


}

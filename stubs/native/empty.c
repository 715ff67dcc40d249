/* Stand-in for the app's native libraries: the build compiles this empty source into each
 * lib<name>.so that EZAudioCutMTAPP loads, so the loadLibrary calls stay as written. Their work
 * is done in Java (com.midatia.core and the classes the code names). */

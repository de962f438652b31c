/* Stand-in for the native library MLFunc that the Login class loads with
   System.loadLibrary; no Java method is native, so it needs no symbols. */

{"Version": "1.1", "Link": "http://games.example/VcmGame/pikaballInstall/PikaBall.apk"}

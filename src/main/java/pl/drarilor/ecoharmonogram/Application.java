/*
 * Application class whose behaviour comes entirely from LocaleAwareApplication, adding nothing of
 * its own.
 */
package pl.drarilor.ecoharmonogram;

import com.zeugmasolutions.localehelper.LocaleAwareApplication;

public class Application extends LocaleAwareApplication {
}

/*
 * Declares callbacks that report result, progress, step and error codes plus playback stages,
 * without fixing what the codes mean.
 */
package sow.v;

public interface AdReporter {
    void onResult(int code, int type);

    void onChange(int code, int type);

    void onError();

    void onClose();

    void logError(String message, Throwable error);

    void onProgress(int code, int adType);

    void onFail();

    void onSuccess();

    void onPrepare();

    void onPlay();

    void onStep(int step);

    void onCode(int code);

    void onReady();
}

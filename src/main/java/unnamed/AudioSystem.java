package unnamed;

import org.fmod.FMODAudioDevice;

/**
 * Holds the FMOD audio device between start and stop. It is added without updating, so update is
 * never ticked.
 */
public class AudioSystem implements Updatable{
    @Override
    public void start() {
        // Created in start rather than the constructor, so the device exists only once
        // UpdateManager starts.
        audioDevice = new FMODAudioDevice();
    }

    @Override
    public void update(float dt) {
        //We never get here
    }

    @Override
    public void stop() {
        audioDevice = null;
    }

    @Override
    public void pause() {
        audioDevice.b();
    }

    @Override
    public void resume() {
        audioDevice.a();
    }

    private FMODAudioDevice audioDevice;

}

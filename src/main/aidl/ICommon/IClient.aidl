package ICommon;

import ICommon.ICMessage;

interface IClient {
    ICMessage notify(in ICMessage m);
}
